/*
 * Lists bill detail items for a BillSearchModel by one of two routes: a search-index query or a
 * direct lookup by bill ids. Sort defaulting, model building, field and sort mapping, and
 * search-request construction happen first. The query's conditions then pick the route. The index
 * route returns the hit items with the page total, while the id route fetches one page of items
 * and a separate total count through BillItemClient. Both routes wrap an OrdSalesbillItemVO page
 * in a BillItemResponse, or return Fail with a client message.
 */
package com.calnelor.adapter.component.query;

import com.google.common.collect.Lists;
import com.calnelor.adapter.component.CommonService;
import com.calnelor.adapter.core.client.BillEsSearchClient;
import com.calnelor.adapter.core.client.BillItemClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.mapstruct.OrdSalesbillItemVoMapper;
import com.calnelor.adapter.mapstruct.SearchModelMapper;
import com.calnelor.adapter.utils.SearchModelUtil;
import com.calnelor.phoenix.bill.client.api.adapter.BillAdapterService;
import com.calnelor.phoenix.bill.client.model.BillItemResponse;
import com.calnelor.phoenix.bill.client.model.BillSearchModel;
import com.calnelor.phoenix.bill.client.model.OrdSalesbillItemVO;
import com.calnelor.phoenix.esutils.bean.ResPageList;
import com.calnelor.phoenix.esutils.bean.SearchModel;
import com.calnelor.phoenix.esutils.bean.SearchSort;
import com.calnelor.receipt.vo.BillDetailVo;
import com.calnelor.receipt.vo.BillItem;
import com.calnelor.receipt.vo.ReceiptSearchSort;
import com.calnelor.receipt.vo.request.BillElasticSearchRequest;
import com.calnelor.receipt.vo.request.BillItemSummaryRequest;
import com.calnelor.receipt.vo.response.Response;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.stereotype.Component;

import reactor.util.function.Tuple2;

/**
 * 明细查询
 */
@Component
public class BillDetailListNewAdapter implements IAdapter<AdapterParams, Object> {
  private final static Logger log = LoggerFactory.getLogger(BillDetailListNewAdapter.class);

  @Autowired
  private BillAdapterService billAdapterService;
  @Autowired
  private BillEsSearchClient esSearchClient;
  @Autowired
  private OrdSalesbillItemVoMapper itemVoMapper;
  @Autowired
  private SearchModelMapper searchModelMapper;
  @Autowired
  private BillItemClient billItemClient;
  @Autowired
  private CommonService commonService;

  @Override
  @Retryable(value = {Throwable.class}, maxAttempts = 3, backoff = @Backoff(delay = 1000L, multiplier = 1.5))
  public Object process(AdapterParams adapterParams) {
    // Any Throwable re-runs the whole method, up to 3 attempts with waits of 1000 ms and then 1500
    // ms; on the id route both the list call and the count call run again.
    Map<String, Object> params = adapterParams.getParams();
    String tenantId = adapterParams.getTenantId();
    BillSearchModel billSearchModel = (BillSearchModel) params.get("billSearchModel");
    //通过明细es查询list列表
    if (billSearchModel.getSort() == null || billSearchModel.getSort().getFieldName() == null) {
      List<SearchSort> sorts = Lists.newArrayList();
      SearchSort itemNoSort = new SearchSort();
      itemNoSort.setFieldName("itemNo");
      itemNoSort.setSort("0");
      sorts.add(itemNoSort);
      SearchSort idSort = new SearchSort();
      idSort.setFieldName("id");
      idSort.setSort("1");
      sorts.add(idSort);
      SearchSort searchSort = new SearchSort();
      searchSort.setSearchSort(sorts);
      billSearchModel.setSort(searchSort);
    }//查询条件重组
    SearchModel searchModel = billAdapterService.buildHasSearchModelForAdapter(billSearchModel);
    SearchModelUtil.mapFields(searchModel);
    if (Objects.nonNull(searchModel.getSort())) {
      BillGetBillListByDetailOptimizeAdapter.mappingItemSortField(searchModel.getSort());
    }
    //重组es检索对象
    BillElasticSearchRequest request = new BillElasticSearchRequest();
    request.setRequestSource(Integer.valueOf(billSearchModel.getRequestSource()));
    request.setSearchModel(searchModelMapper.mapToSearchRequest(searchModel));
    ReceiptSearchSort searchSort = BillGetBillListOptimizeAdapter.initSearchSorts(searchModel.getSort());
    request.getSearchModel().setSearchSort(searchSort);


    // Any field other than "status" and "billId" (salesbillId after mapFields) in any child group
    // sends the query to the index; for example, a single condition on "status" takes the id path below.
    boolean hasDetailCondition = searchModel.getChildGroups().stream().anyMatch(r -> r.stream().anyMatch(t -> !"status".equals(t.getFieldName()) && !"billId".equals(t.getFieldName())));
    // On the index route the request built above is sent with its paging and sort; a failed
    // response returns Fail with that response's message and no page.
    if (hasDetailCondition) {
      //es数据查询
      Response<ResPageList<BillDetailVo>> resPageListResponse = esSearchClient.billItemElasticSearch(tenantId, request);
      if (!resPageListResponse.isOk()) {
        return BillItemResponse.from(com.calnelor.xplatframework.model.Response.Fail, resPageListResponse.getMessage(), null);
      }
      //返回结果明细列表
      ResPageList<BillDetailVo> result = resPageListResponse.getResult();
      List<OrdSalesbillItemVO> results = Lists.newArrayList();
      if (Objects.nonNull(result)) {
        results = result.getList().stream().map(b -> {
          return itemVoMapper.mapToItemVo(b.getItem());
        }).collect(Collectors.toList());
      }
      // A null page gives an empty list with a total of 0.
      ResPageList resPageList = new ResPageList(Objects.nonNull(result) ? result.getTotal() : 0L, results);
      return BillItemResponse.from(com.calnelor.xplatframework.model.Response.OK, "查询成功", resPageList);
    } else {

      //bizOrderId条件查询
      Tuple2<List<Long>, List<Integer>> tupleResult = commonService.buildItemConditionOnlyId(
              searchModel.getChildGroups().get(0));
      // Only child group 0 feeds the id condition, although the route check looked at every group.
      // For example, two groups that each hold only a status condition take this route, but only
      // the first group's status is read.
      List<Long> bizOrderIdList = tupleResult.getT1();
      List<Integer> statusList = tupleResult.getT2();

      BillItemSummaryRequest midRequest = new BillItemSummaryRequest();
      midRequest.setBillIds(bizOrderIdList);
      midRequest.setStatus(statusList);
      // Page number and size come from the built search model and are meant for the list query
      // only.
      midRequest.setPage(searchModel.getPageNo());
      midRequest.setSize(searchModel.getPageSize());
      Response<List<BillItem>> listResponse = this.billItemClient.queryByPage(tenantId, midRequest);
      // Both calls share one request object. Clearing page and size after the list call makes the
      // count call total every matching item, not just the current page, so the order list, clear,
      // count matters.
      midRequest.setPage(null);
      midRequest.setSize(null);
      Response<Long> countResponse = this.billItemClient.countByBillIds(tenantId, midRequest);
      // Both calls run before either response is checked; if the list call failed its message is
      // used, otherwise the count call's message.
      if (!listResponse.isOk() || !countResponse.isOk()) {
        return BillItemResponse.from(com.calnelor.xplatframework.model.Response.Fail, listResponse.isOk() ? countResponse.getMessage() : listResponse.getMessage(), null);
      }
      // A null item list becomes an empty list and a null count becomes 0L, each on its own.
      List<OrdSalesbillItemVO> results =
              Optional.ofNullable(listResponse.getResult())
                      .map(list -> list.stream().map(itemVoMapper::mapToItemVo).collect(Collectors.toList()))
                      .orElse(Lists.newArrayList());
      ResPageList<OrdSalesbillItemVO> resPageList = new ResPageList<>(Optional.ofNullable(countResponse.getResult()).orElse(0L), results);
      return BillItemResponse.from(com.calnelor.xplatframework.model.Response.OK, "查询成功", resPageList);
    }

  }


  @Override
  public String adapterName() {
    return "getBillDetailListNew";
  }


}

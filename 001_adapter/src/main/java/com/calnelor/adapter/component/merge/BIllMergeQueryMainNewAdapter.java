/*
 * Fetches sales bill mains for merging and returns a ResPageList of mapped VOs with a total. The
 * fast path needs the query switch on and every filter group to use only status, salesbillId or
 * salesbillItemId fields, each group holding a salesbillId filter that is not not_in. On that path
 * the salesbill ids are collected and the bills are read by id through BillMainClient. Otherwise,
 * or when no ids are collected, the model is field-mapped and searched in the index, which returns
 * only the fields named in mainField. Both paths use the same sort, and a failed call on either
 * yields an empty page with total 0.
 */
package com.calnelor.adapter.component.merge;

import com.google.common.collect.Lists;
import com.calnelor.adapter.component.query.BillGetBillListOptimizeAdapter;
import com.calnelor.adapter.core.client.BillEsSearchClient;
import com.calnelor.adapter.core.client.BillMainClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.mapstruct.OrdSalesbillVoMapper;
import com.calnelor.adapter.mapstruct.SearchModelMapper;
import com.calnelor.adapter.model.MainMapping;
import com.calnelor.adapter.utils.JsonUtils;
import com.calnelor.adapter.utils.SearchModelUtil;
import com.calnelor.phoenix.esutils.bean.ResPageList;
import com.calnelor.phoenix.esutils.bean.SearchFilter;
import com.calnelor.phoenix.esutils.bean.SearchModel;
import com.calnelor.phoenix.esutils.enums.Operator;
import com.calnelor.receipt.vo.BillMain;
import com.calnelor.receipt.vo.ReceiptSearchSort;
import com.calnelor.receipt.vo.request.BillElasticSearchRequest;
import com.calnelor.receipt.vo.request.BillIdQueryRequest;
import com.calnelor.receipt.vo.request.SearchRequest;
import com.calnelor.receipt.vo.response.Response;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class BIllMergeQueryMainNewAdapter implements IAdapter<AdapterParams, Object> {

  private static final Logger log = LoggerFactory.getLogger(BIllMergeQueryMainNewAdapter.class);

  @Autowired private BillEsSearchClient billEsSearchClient;
  @Autowired private BillMainClient mainClient;
  @Autowired private SearchModelMapper searchModelMapper;
  @Autowired private OrdSalesbillVoMapper ordSalesbillVoMapper;
  /**
   * Defaults to true when the property is unset; false sends every request to the index search.
   */
  @Value("${bill.split.handle.query.switch:true}")
  private boolean handleQuerySwitch;

  @Override
  public Object process(AdapterParams adapterParams) {
    SearchModel searchModel = (SearchModel) adapterParams.getParams().get("billSearch");
    // Names of the fields to return from the index; it is streamed only on the index path, where
    // it must not be null.
    List<String> mainField = (List<String>) adapterParams.getParams().get("mainField");
    if(Objects.nonNull(searchModel.getSort())) {
      // 先把排序字段映射为主单字段，再生成排序条件
      BillGetBillListOptimizeAdapter.mappingMainSortField(searchModel.getSort());
    }
    // Built once, after the sort-field mapping, and reused by both the by-id path and the index
    // path.
    ReceiptSearchSort searchSort = BillGetBillListOptimizeAdapter.initSearchSorts(searchModel.getSort());
    // 不存在其他条件且salesbillId都不是not_in方式，直接查库
    if (searchModel.getChildGroups().stream()
        .noneMatch(r -> r.stream().anyMatch(t -> !"status".equals(t.getFieldName())
            && !"salesbillId".equals(t.getFieldName())
            && !"salesbillItemId".equals(t.getFieldName())))
        && handleQuerySwitch && searchModel.getChildGroups().stream()
            .allMatch(r -> r.stream()
                .anyMatch(t -> "salesbillId".equals(t.getFieldName()) && t.getFieldQueryType()!=Operator.not_in))){
      // Values are turned into strings, blank ones are dropped and the rest are parsed as longs,
      // so a non-numeric value throws NumberFormatException. Example: groups [[salesbillId in
      // (1,2)], [status eq 3, salesbillId in (4)]] yield ids 1, 2 and 4.
      List<Long> mainIds = searchModel.getChildGroups().stream()
          .flatMap(r -> r.stream().filter(t -> "salesbillId".equals(t.getFieldName()))
              .map(SearchFilter::getValue)
              .flatMap(Collection::stream)).map(String::valueOf)
          .filter(StringUtils::isNotBlank)
          .map(Long::parseLong)
          .collect(Collectors.toList());
      // If every value was blank, no ids remain and control falls through to the index search.
      if (CollectionUtils.isNotEmpty(mainIds)) {
        BillIdQueryRequest billIdQueryRequest = new BillIdQueryRequest();
        billIdQueryRequest.setMainIds(mainIds);
        // When the sort holds nested sorts, those are sent as the list; otherwise the single sort
        // is wrapped in a one-element list.
        if (Objects.nonNull(searchSort)) {
          List<ReceiptSearchSort> searchSorts = CollectionUtils.isEmpty(searchSort.getSearchSort()) ?
              Lists.newArrayList(searchSort)
            : searchSort.getSearchSort();
          billIdQueryRequest.setSearchSorts(searchSorts);
        }
        Response<List<BillMain>> response = mainClient.queryBillsByIds(adapterParams.getTenantId(), billIdQueryRequest);
        // A failed query returns an empty page with a total of 0, as a failed search does.
        if (!response.isOk()) {
          return new ResPageList<>(0L, Lists.newArrayList());
        }
        // The total is the size of the returned list, not a paged count.
        return new ResPageList<>(response.getResult().size(), ordSalesbillVoMapper.mapToBillVos(response.getResult()));
      }
    }

    // Field mapping runs only here, after the by-id check above has read the unmapped names such
    // as salesbillId.
    SearchModelUtil.mapFields(searchModel);
    log.info("bIllMergeQueryMainNewAdapterSearch:{},searchModelMapper:{}",JsonUtils.serialize(searchModel),
        JsonUtils.serialize(searchModelMapper));
    BillElasticSearchRequest request = new BillElasticSearchRequest();
    SearchRequest searchRequest = searchModelMapper.mapToSearchRequest(searchModel);

    request.setSearchModel(searchRequest);
    request.getSearchModel().setSearchSort(searchSort);
    // Each mainField name is converted through MainMapping.getField, and the results become the
    // includes, limiting which fields the index returns.
    request.getSearchModel().setIncludes(mainField.stream().map(MainMapping::getField).collect(Collectors.toList()));
    Response<ResPageList<BillMain>> response =
        billEsSearchClient.billMainElasticSearch(adapterParams.getTenantId(), request);
    if (response.isOk()) {
      ResPageList<BillMain> pageList = response.getResult();

      List<BillMain> billMains = pageList.getList();
      // Here the total is taken from the search page rather than from the size of the returned
      // list.
      return new ResPageList<>(pageList.getTotal(),
              ordSalesbillVoMapper.mapToBillVos(billMains));
    }
    return new ResPageList<>(0L, Lists.newArrayList());
  }

  public String adapterName() {
    return "getOrdSalesbillVOSNew";
  }
}

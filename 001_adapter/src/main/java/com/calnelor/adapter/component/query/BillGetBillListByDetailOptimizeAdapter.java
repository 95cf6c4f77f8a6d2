/*
 * Serves the detail-level bill list query. It takes the contract search model from the parameters,
 * renames its filter and sort fields to the receipt service's names, and sends an item-level
 * Elasticsearch request through the search client. Each returned row becomes a detail VO with a
 * mapped main part and a mapped item part. Sort renaming here uses ItemMapping through
 * mappingItemSortField, and the renamed SearchSort tree is then converted by the static
 * initSearchSorts of BillGetBillListOptimizeAdapter, so renaming must come before conversion. A
 * failed response becomes a Fail BillDetailResponse with the service message, while exceptions are
 * left to the retry policy on process.
 */
package com.calnelor.adapter.component.query;

import com.calnelor.adapter.core.client.BillEsSearchClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.mapstruct.OrdSalesbillItemVoMapper;
import com.calnelor.adapter.mapstruct.OrdSalesbillVoMapper;
import com.calnelor.adapter.mapstruct.SearchModelMapper;
import com.calnelor.adapter.model.ItemMapping;
import com.calnelor.adapter.utils.SearchModelUtil;
import com.calnelor.phoenix.bill.client.model.BillDetailResponse;
import com.calnelor.phoenix.bill.client.model.BillSearchModel;
import com.calnelor.phoenix.bill.client.model.OrdSalesbillDetailVO;
import com.calnelor.phoenix.esutils.bean.ResPageList;
import com.calnelor.phoenix.esutils.bean.SearchModel;
import com.calnelor.phoenix.esutils.bean.SearchSort;
import com.calnelor.receipt.vo.BillDetailVo;
import com.calnelor.receipt.vo.ReceiptSearchSort;
import com.calnelor.receipt.vo.request.BillElasticSearchRequest;
import com.calnelor.receipt.vo.response.Response;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * 实现契约接口getBillListByDetailOptimize
 */
@Component
public class BillGetBillListByDetailOptimizeAdapter implements IAdapter<AdapterParams, Object> {

    private static final Logger log = LoggerFactory.getLogger(BillGetBillListByDetailOptimizeAdapter.class);

    @Autowired
    private BillEsSearchClient esSearchClient;

    @Autowired
    private OrdSalesbillVoMapper billVoMapper;

    @Autowired
    private OrdSalesbillItemVoMapper itemVoMapper;

    @Autowired
    private SearchModelMapper searchModelMapper;


    @Override
    @Retryable(value = Throwable.class, maxAttempts = 3, backoff = @Backoff(delay = 1000, multiplier = 1.5))
    public Object process(AdapterParams adapterParams) {
        final String tenantId = adapterParams.getTenantId();
        final Map<String, Object> params = adapterParams.getParams();

        // The casts check type only; a value of another type throws ClassCastException, which
        // escapes and triggers the retry.
        final BillSearchModel billSearchModel = (BillSearchModel) params.get("billSearchModel");
        final SearchModel searchModel = (SearchModel) params.get("searchModel");

        //1、将searchModel中的契约main字段名称映射为收票内部字段
        SearchModelUtil.mapFields(searchModel);
        //1.1、映射searchModel sort字段名称
        if (Objects.nonNull(searchModel.getSort())) {
            // Renaming comes before the request is built, so both the mapped search request and
            // the converted sort carry receipt-side names.
            mappingItemSortField(searchModel.getSort());
        }
        //2、封装收票请求参数
        final BillElasticSearchRequest request = new BillElasticSearchRequest();
        // A request source that Integer.valueOf cannot convert throws here and is retried like any
        // other failure.
        request.setRequestSource(Integer.valueOf(billSearchModel.getRequestSource()));
        request.setSearchModel(searchModelMapper.mapToSearchRequest(searchModel));
        //3、设置sort
        final ReceiptSearchSort searchSort = BillGetBillListOptimizeAdapter.initSearchSorts(searchModel.getSort());
        // Replaces the sort set by the model mapper; when the input has no sort, initSearchSorts
        // returns null and the request carries no sort.
        request.getSearchModel().setSearchSort(searchSort);
        //4、调用接口
        final Response<ResPageList<BillDetailVo>> resPageListResponse =
                esSearchClient.billItemElasticSearch(tenantId, request);

        //5、结果出参映射转换
        if (!resPageListResponse.isOk()) {
            // A non-OK search result is returned as a Fail response with a null page rather than
            // thrown, so it is not retried.
            return BillDetailResponse.from(com.calnelor.xplatframework.model.Response.Fail, resPageListResponse.getMessage(), null);
        }
        final ResPageList<BillDetailVo> result = resPageListResponse.getResult();
        final ResPageList<OrdSalesbillDetailVO> pageList = new ResPageList<>();
        pageList.setTotalDetailsCount(result.getTotalDetailsCount());
        pageList.setTotalBillCount(result.getTotalBillCount());
        pageList.setTotal(result.getTotal());
        pageList.setTotalAmountWithTax(result.getTotalAmountWithTax());
        pageList.setTotalAmountWithoutTax(result.getTotalAmountWithoutTax());
        // Each result row becomes one OrdSalesbillDetailVO holding a mapped main part and a mapped
        // item part. The result of an OK response and its list are read without a null check.
        final List<OrdSalesbillDetailVO> detailVos = result.getList().stream().map(detailVo -> {
            final OrdSalesbillDetailVO billDetailVo = new OrdSalesbillDetailVO();
            billDetailVo.setOrdSalesbillVO(billVoMapper.mapToBillVo(detailVo.getMain()));
            billDetailVo.setOrdSalesbillItemVO(itemVoMapper.mapToItemVo(detailVo.getItem()));
            return billDetailVo;
        }).collect(Collectors.toList());
        pageList.setList(detailVos);
        return BillDetailResponse.from(BillDetailResponse.OK, "查询成功", pageList);
    }

    /**
     * Renames a sort tree in place with ItemMapping, the item-side counterpart of
     * mappingMainSortField. For a root with a main sort and two nested sorts that have no children
     * or main sort of their own, four field names are rewritten.
     */
    public static void mappingItemSortField(SearchSort sort) {
        sort.setFieldName(ItemMapping.getField(sort.getFieldName()));
        // CollectionUtils.isEmpty treats a null list and an empty list alike, so sorts without
        // children end the recursion.
        if (!CollectionUtils.isEmpty(sort.getSearchSort())) {
            for (SearchSort searchSort : sort.getSearchSort()) {
                mappingItemSortField(searchSort);
            }
        }
        if (Objects.nonNull(sort.getMainSort())) {
            final SearchSort mainSort = sort.getMainSort();
            // The main sort is renamed from its own field name, one level only.
            mainSort.setFieldName(ItemMapping.getField(mainSort.getFieldName()));
        }
    }

    @Override
    public String adapterName() {
        return "getBillListByDetailOptimize";
    }
}

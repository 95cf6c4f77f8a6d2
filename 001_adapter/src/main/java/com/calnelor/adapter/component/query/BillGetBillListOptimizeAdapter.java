/*
 * Serves the bill-level list query. It renames the contract search model's filter and sort fields
 * to the receipt service's names, sends a main-level Elasticsearch request, and returns the page
 * of mapped bill VOs in a BillResponse. It also holds two static helpers: mappingMainSortField
 * renames a SearchSort tree in place with MainMapping, and initSearchSorts converts a renamed tree
 * into the receipt service's ReceiptSearchSort. The detail-level adapter also calls
 * initSearchSorts. Renaming has to run before conversion so that the converted sort uses internal
 * names.
 */
package com.calnelor.adapter.component.query;

import com.calnelor.adapter.core.client.BillEsSearchClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.mapstruct.OrdSalesbillVoMapper;
import com.calnelor.adapter.mapstruct.ReceiptSearchSortMapper;
import com.calnelor.adapter.mapstruct.SearchModelMapper;
import com.calnelor.adapter.model.MainMapping;
import com.calnelor.adapter.utils.SearchModelUtil;
import com.calnelor.phoenix.bill.client.model.BillResponse;
import com.calnelor.phoenix.bill.client.model.BillSearchModel;
import com.calnelor.phoenix.bill.client.model.OrdSalesbillVO;
import com.calnelor.phoenix.esutils.bean.ResPageList;
import com.calnelor.phoenix.esutils.bean.SearchModel;
import com.calnelor.phoenix.esutils.bean.SearchSort;
import com.calnelor.receipt.vo.BillMain;
import com.calnelor.receipt.vo.ReceiptSearchSort;
import com.calnelor.receipt.vo.request.BillElasticSearchRequest;
import com.calnelor.receipt.vo.response.Response;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.mapstruct.factory.Mappers;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * 实现契约接口getBillListOptimize
 */
@Component
public class BillGetBillListOptimizeAdapter implements IAdapter<AdapterParams, Object> {

    private static final Logger log = LoggerFactory.getLogger(BillGetBillListOptimizeAdapter.class);

    @Autowired
    private BillEsSearchClient esSearchClient;

    @Autowired
    private OrdSalesbillVoMapper billVoMapper;

    @Autowired
    private SearchModelMapper searchModelMapper;


    @Override
    @Retryable(value = Throwable.class, maxAttempts = 3, backoff = @Backoff(delay = 1000, multiplier = 1.5))
    public Object process(AdapterParams adapterParams) {
        final String tenantId = adapterParams.getTenantId();
        final Map<String, Object> params = adapterParams.getParams();

        final BillSearchModel billSearchModel = (BillSearchModel) params.get("billSearchModel");
        final SearchModel searchModel = (SearchModel) params.get("searchModel");

        //1、将searchModel中的契约main字段名称映射为收票内部字段
        SearchModelUtil.mapFields(searchModel);
        //1.1、映射searchModel sort字段名称
        if (Objects.nonNull(searchModel.getSort())) {
            mappingMainSortField(searchModel.getSort());
        }
        //2、封装收票请求参数
        final BillElasticSearchRequest request = new BillElasticSearchRequest();
        request.setRequestSource(Integer.valueOf(billSearchModel.getRequestSource()));
        request.setSearchModel(searchModelMapper.mapToSearchRequest(searchModel));
        //3、设置sort
        final ReceiptSearchSort searchSort = initSearchSorts(searchModel.getSort());
        // Overwrites the sort set by the model mapper; the value is null when the input had no
        // sort.
        request.getSearchModel().setSearchSort(searchSort);
        //4、调用接口
        try {
            final Response<ResPageList<BillMain>> resPageListResponse =
                    esSearchClient.billMainElasticSearch(tenantId, request);
            // A non-OK response and a caught exception both become a Fail BillResponse carrying
            // only a message, so the caller gets the same shape in either case.
            if (resPageListResponse.isOk()) {
                final ResPageList<BillMain> result = resPageListResponse.getResult();
                final ResPageList<OrdSalesbillVO> pageList = new ResPageList<>();
                pageList.setTotalDetailsCount(result.getTotalDetailsCount());
                pageList.setTotalBillCount(result.getTotalBillCount());
                pageList.setTotal(result.getTotal());
                pageList.setTotalAmountWithTax(result.getTotalAmountWithTax());
                pageList.setTotalAmountWithoutTax(result.getTotalAmountWithoutTax());
                // Unlike the detail adapter, the whole list is mapped in a single call to
                // mapToBillVos.
                final List<OrdSalesbillVO> ordSalesbillVOS = billVoMapper.mapToBillVos(result.getList());
                pageList.setList(ordSalesbillVOS);
                return BillResponse.from(com.calnelor.xplatframework.model.Response.OK, "查询成功", pageList);
            } else {
                return BillResponse.from(com.calnelor.xplatframework.model.Response.Fail,
                        resPageListResponse.getMessage());
            }
        } catch (Exception e) {
            return BillResponse.from(com.calnelor.xplatframework.model.Response.Fail, e.getMessage());
        }
    }

    /**
     * Mutates the given sort tree. Nested sorts are handled recursively, and the main sort
     * receives the mapping of its own field name.
     */
    public static void mappingMainSortField(SearchSort sort) {
        sort.setFieldName(MainMapping.getField(sort.getFieldName()));
        if (!CollectionUtils.isEmpty(sort.getSearchSort())) {
            for (SearchSort searchSort : sort.getSearchSort()) {
                mappingMainSortField(searchSort);
            }
        }
        if (Objects.nonNull(sort.getMainSort())) {
            final SearchSort mainSort = sort.getMainSort();
            mainSort.setFieldName(MainMapping.getField(mainSort.getFieldName()));
        }
    }

    /**
     * Converts a SearchSort tree into a ReceiptSearchSort tree and returns null for a null root.
     * The main sort is converted one level only, while nested sorts are converted recursively. For
     * a root with nested sorts a and b, where a has nested sort c, the result is root' with nested
     * a' (holding c') and b'.
     */
    public static ReceiptSearchSort initSearchSorts(SearchSort sort) {
        if (Objects.isNull(sort)) {
            return null;
        }
        // Being static, the method cannot reach injected beans, so it obtains the generated mapper
        // from MapStruct's factory.
        final ReceiptSearchSortMapper mapper = Mappers.getMapper(ReceiptSearchSortMapper.class);
        final ReceiptSearchSort receiptSearchSort = mapper.mapTo(sort);
        final SearchSort mainSort = sort.getMainSort();
        // The main sort is always set from its own mapping call, which replaces whatever the root
        // mapping left in that field.
        receiptSearchSort.setMainSort(mapper.mapTo(mainSort));
        final List<SearchSort> searchSort = sort.getSearchSort();
        // When there are no nested sorts, the nested list keeps whatever the root mapping
        // produced.
        if (!CollectionUtils.isEmpty(searchSort)) {
            final List<ReceiptSearchSort> nestedSorts = searchSort.stream().map(s -> initSearchSorts(s))
                    .collect(Collectors.toList());
            receiptSearchSort.setSearchSort(nestedSorts);
        }
        return receiptSearchSort;
    }
    @Override
    public String adapterName() {
        return "getBillListOptimize";
    }
}

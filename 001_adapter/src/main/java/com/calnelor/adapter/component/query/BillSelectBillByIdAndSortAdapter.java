/*
 * Loads main bills by id, optionally in a requested order. A searchSort parameter, when present,
 * is converted by BillGetBillListOptimizeAdapter.initSearchSorts into a list of receipt sorts for
 * the request. The returned bills are converted to entities by ConverterToMainEntity. No retry
 * applies to this adapter.
 */
package com.calnelor.adapter.component.query;

import com.google.common.collect.Lists;
import com.calnelor.adapter.core.client.BillMainClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.mapstruct.ConverterToMainEntity;
import com.calnelor.phoenix.esutils.bean.SearchSort;
import com.calnelor.receipt.vo.BillMain;
import com.calnelor.receipt.vo.ReceiptSearchSort;
import com.calnelor.receipt.vo.request.BillIdQueryRequest;
import com.calnelor.receipt.vo.response.Response;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BillSelectBillByIdAndSortAdapter implements IAdapter<AdapterParams, Object> {

    @Autowired
    private BillMainClient mainClient;
    @Autowired
    private ConverterToMainEntity converterToMainEntity;


    @Override
    public Object process(AdapterParams adapterParams) {
        Map<String, Object> params = adapterParams.getParams();
        List<Long> mainIds = (List<Long>) params.get("billIds");
        BillIdQueryRequest billIdQueryRequest = new BillIdQueryRequest();
        billIdQueryRequest.setMainIds(mainIds);
        // Without a searchSort no sort list is set, and the order is whatever the bill service
        // returns.
        if (Objects.nonNull(params.get("searchSort"))) {
            SearchSort searchSort = (SearchSort) params.get("searchSort");
            ReceiptSearchSort receiptSearchSort = BillGetBillListOptimizeAdapter.initSearchSorts(searchSort);
            // If the converted sort carries nested sorts, that nested list is sent; otherwise the
            // single sort is wrapped in a one-element list. For example, nested [a, b] sends [a,
            // b], and no nested sorts sends [receiptSearchSort].
            List<ReceiptSearchSort> searchSorts = CollectionUtils.isEmpty(receiptSearchSort.getSearchSort()) ? Lists.newArrayList(receiptSearchSort) : receiptSearchSort.getSearchSort();
            billIdQueryRequest.setSearchSorts(searchSorts);
        }
        // The response status is not checked; its result, whatever it holds, goes directly to the
        // converter.
        Response<List<BillMain>> response = mainClient.queryBillsByIds(adapterParams.getTenantId(), billIdQueryRequest);
        return converterToMainEntity.converterToList(response.getResult());
    }

    public String adapterName() {
        return "selectBillByIdAndSort";
    }
}

/*
 * Counts bills that match a BillSearchModel through the bill count search call and converts the
 * result for the caller. BillAdapterService builds the model, which passes through
 * SearchModelUtil.mapFields, is mapped into the search request and is sent with the tenant id.
 * BillMainMapper then turns the returned BillMainCount into a BillPageCountResult inside a
 * BillPageCountResponse.
 */
package com.calnelor.adapter.component.query;

import com.calnelor.adapter.core.client.BillEsSearchClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.mapstruct.BillMainMapper;
import com.calnelor.adapter.mapstruct.SearchModelMapper;
import com.calnelor.adapter.utils.SearchModelUtil;
import com.calnelor.phoenix.bill.client.api.adapter.BillAdapterService;
import com.calnelor.phoenix.bill.client.model.BillPageCountResponse;
import com.calnelor.phoenix.bill.client.model.BillPageCountResult;
import com.calnelor.phoenix.bill.client.model.BillSearchModel;
import com.calnelor.phoenix.esutils.bean.SearchModel;
import com.calnelor.receipt.vo.BillMainCount;
import com.calnelor.receipt.vo.request.BillElasticSearchRequest;
import com.calnelor.receipt.vo.response.Response;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.stereotype.Component;

/**
 * bill统计查询
 */
@Component
public class BillEsSearchCountAdapter implements IAdapter<AdapterParams, Object> {

    @Autowired
    private BillAdapterService adapterService;

    @Autowired
    private BillEsSearchClient esSearchClient;
    @Autowired
    private SearchModelMapper searchModelMapper;
    @Autowired
    private BillMainMapper billMainMapper;

    @Override
    @Retryable(value = {Throwable.class}, maxAttempts = 3, backoff = @Backoff(delay = 1000L, multiplier = 1.5))
    public Object process(AdapterParams adapterParams) {
        // A thrown error re-runs the method, up to 3 attempts with waits of 1000 ms and then 1500
        // ms; an error reported in a response that is not ok is not retried.
        Map<String, Object> params = adapterParams.getParams();
        String tenantId = adapterParams.getTenantId();
        BillSearchModel billSearchModel = (BillSearchModel) params.get("billSearchModel");
        //构造查询参数对象
        SearchModel searchModel = adapterService.buildHasSearchModelForAdapter(billSearchModel);
        SearchModelUtil.mapFields(searchModel);
        // Only the search model is set on the request; unlike the list searches, no request source
        // or sort is added here.
        BillElasticSearchRequest request = new BillElasticSearchRequest();
        request.setSearchModel(searchModelMapper.mapToSearchRequest(searchModel));
        //es数据查询并且封装数据结果
        Response<BillMainCount> response = esSearchClient.billElasticNewSearchCount(tenantId, request);
        if (response.isOk()) {
            // On success the response's own message is passed through, not a fixed text, together
            // with the converted counts.
            BillPageCountResult countResult = billMainMapper.convert(response.getResult());
            return BillPageCountResponse.from(com.calnelor.xplatframework.model.Response.OK, response.getMessage(), countResult);
        }
        // A failed count returns only the message, with no result object.
        return BillPageCountResponse.from(com.calnelor.xplatframework.model.Response.Fail, response.getMessage());
    }

    @Override
    public String adapterName() {
        return "countBill";
    }
}

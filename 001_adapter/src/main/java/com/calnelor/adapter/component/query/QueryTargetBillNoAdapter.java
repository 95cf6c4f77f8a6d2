/*
 * Looks up the source bills linked to one target bill and returns their bill numbers. process
 * wraps the single bill id in a source-relation query, calls the source client once, and turns the
 * outcome into an OK or Fail response.
 */
package com.calnelor.adapter.component.query;

import com.calnelor.adapter.core.client.BillSourceClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.phoenix.bill.client.model.TargetBillNoRequest;
import com.calnelor.phoenix.bill.client.model.TargetBillNoResponse;
import com.calnelor.receipt.vo.BillSource;
import com.calnelor.receipt.vo.request.BillSourceRelQueryRequest;
import com.calnelor.receipt.vo.response.Response;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.stereotype.Component;

@Component
public class QueryTargetBillNoAdapter implements IAdapter<AdapterParams, Object> {

    @Autowired
    private BillSourceClient billSourceClient;

    /**
     * Returns the bill numbers of the sources of the bill given in
     * params : {targetBillNoRequest=TargetBillNoRequest{billId=...}}
     */
    @Override
    @Retryable(value = Throwable.class, maxAttempts = 3, backoff = @Backoff(delay = 1000L, multiplier = 1.5))
    public Object process(AdapterParams adapterParams) {
        String tenantId = adapterParams.getTenantId();
        Map params = adapterParams.getParams();
        TargetBillNoRequest request = (TargetBillNoRequest) params.get("targetBillNoRequest");
        BillSourceRelQueryRequest queryRequest = new BillSourceRelQueryRequest();
        // The request's bill id is turned into a Long with Long.valueOf and sent as a one-element
        // target list.
        queryRequest.setTargetBillIds(Collections.singletonList(Long.valueOf(request.getBillId())));
        Response<List<BillSource>> sourceResponse = billSourceClient.queryBillSource(tenantId, queryRequest);
        TargetBillNoResponse response = new TargetBillNoResponse();
        // On success the codes differ from the source response's own type; the code and message
        // here are those of the platform Response model.
        if(sourceResponse.isOk()){
            response.setCode(com.calnelor.xplatframework.model.Response.OK);
            // Bill numbers keep the order of the returned sources; duplicates are not removed.
            response.setBillNoList(sourceResponse.getResult().stream().map(BillSource::getBillNo).collect(Collectors.toList()));
        } else {
            response.setCode(com.calnelor.xplatframework.model.Response.Fail);
            // On failure the source client's message is passed through unchanged, and no bill
            // number list is set.
            response.setMessage(sourceResponse.getMessage());
        }
        return response;
    }

    /**
     * Returns the fixed key "queryTargetBillNo" that identifies this adapter.
     */
    public String adapterName() {
        return "queryTargetBillNo";
    }
}

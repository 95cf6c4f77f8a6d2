/*
 * Finds source relations for a set of sales bill item ids. The ids become the target ids of a
 * source-relation query. The client's status decides the outcome: OK carries the mapped
 * relationships, and Fail carries the client's message with no result. Any throw is retried up to
 * three attempts.
 */
package com.calnelor.adapter.component.query;

import com.calnelor.adapter.core.client.BillSourceClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.mapstruct.BillSourceRelationshipMapper;
import com.calnelor.phoenix.bill.client.model.BillSourceResponse;
import com.calnelor.receipt.vo.BillSource;
import com.calnelor.receipt.vo.request.BillSourceRelQueryRequest;
import com.calnelor.receipt.vo.response.Response;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.stereotype.Component;

@Component
public class BillQuerySourceByItemIdsAdapter implements IAdapter<AdapterParams, Object> {

    @Autowired
    private BillSourceClient billSourceClient;
    @Autowired
    private BillSourceRelationshipMapper billSourceRelationshipMapper;

    @Override
    @Retryable(value = Throwable.class, maxAttempts = 3, backoff = @Backoff(delay = 1000, multiplier = 1.5))
    public Object process(AdapterParams adapterParams) {
        Map<String, Object> params = adapterParams.getParams();
        // Unchecked cast; a missing key leaves ids null, and that null is passed on as the target
        // id list.
        List<Long> ids = (List<Long>) params.get("salesbillItemIdList");
        BillSourceRelQueryRequest relQueryRequest = new BillSourceRelQueryRequest();
        relQueryRequest.setTargetBillIds(ids);
        Response<List<BillSource>> sourceResponse = billSourceClient.queryBillSource(adapterParams.getTenantId(),relQueryRequest);
        BillSourceResponse response = new BillSourceResponse();
        // The outcome follows the client's isOk flag, not result emptiness, so a successful call
        // that finds nothing still returns OK with whatever the mapper makes of the empty result.
        if (sourceResponse.isOk()) {
            response.setCode(BillSourceResponse.OK);
            response.setResult(billSourceRelationshipMapper.mapToBillSourceRelationships(sourceResponse.getResult()));

        } else {
            // The client's message is passed through unchanged so the caller sees why the lookup
            // failed.
            response.setCode(BillSourceResponse.Fail);
            response.setMessage(sourceResponse.getMessage());
            return response;
        }
        return response;
    }

    public String adapterName() {
        return "queryBillSourceByItemIds";
    }
}

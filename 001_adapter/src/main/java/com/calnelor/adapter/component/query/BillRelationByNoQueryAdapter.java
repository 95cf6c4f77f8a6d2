/*
 * Loads the automatic merge (combination) relationships recorded under one batch number. The
 * number is parsed to a long and sent to the relation client. A null or empty result becomes a
 * Fail response with a message. Otherwise the relations are mapped and returned under OK. Any
 * throw is retried up to three attempts.
 */
package com.calnelor.adapter.component.query;

import com.calnelor.adapter.core.client.BillRelationClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.mapstruct.AutoBillRelationshipMapper;
import com.calnelor.phoenix.bill.client.model.AutoBillRelationResponse;
import com.calnelor.phoenix.bill.client.model.AutoBillRelationship;
import com.calnelor.receipt.vo.BillRelation;
import com.calnelor.receipt.vo.response.Response;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class BillRelationByNoQueryAdapter implements IAdapter<AdapterParams, Object> {


    private static final Logger log = LoggerFactory.getLogger(BillRelationByNoQueryAdapter.class);

    @Autowired
    private BillRelationClient billRelationClient;
    @Autowired
    private AutoBillRelationshipMapper autoBillRelationshipMapper;

    @Override
    @Retryable(value = Throwable.class, maxAttempts = 3, backoff = @Backoff(delay = 1000, multiplier = 1.5))
    public Object process(AdapterParams adapterParams) {

        Map<String, Object> params = adapterParams.getParams();
        String tenantId = adapterParams.getTenantId();
        // batchNo may be a Long, an Integer or a String; String.valueOf then Long.valueOf accepts
        // any decimal text, so 42 and "42" both give 42L, while null becomes "null" and throws
        // NumberFormatException.
        Object batchNo = params.get("batchNo");
        Response<List<BillRelation>> listResponse = billRelationClient.queryRelation(tenantId,Long.valueOf(String.valueOf(batchNo)));
        AutoBillRelationResponse response = new AutoBillRelationResponse();
        // Only the result is tested, not the client status, so a failed call with no result and a
        // successful call with no relations both produce this Fail response.
        if (CollectionUtils.isEmpty(listResponse.getResult())) {
            response.setCode(com.calnelor.xplatframework.model.Response.Fail);
            response.setMessage("根据批次号未查询到自动合并(组合)关系");
            return response;
        }
        List<AutoBillRelationship> autoBillRelationships = autoBillRelationshipMapper.mapToAutoBillRelationships(listResponse.getResult());
        // The code is set only once mapping has succeeded; a mapper exception leaves no partial
        // response and triggers a retry.
        response.setCode(com.calnelor.xplatframework.model.Response.OK);
        response.setRelationshipList(autoBillRelationships);
        return response;
    }

    public String adapterName() {
        return "queryAutoBillRelationship";
    }
}

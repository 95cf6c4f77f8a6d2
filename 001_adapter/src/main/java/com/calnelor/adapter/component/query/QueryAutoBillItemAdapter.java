/*
 * Fetches the origin bill items of one batch through BillRelationClient and wraps them in a
 * BillAutoItemResponse. The "batchNo" parameter selects the batch. On an OK reply the items are
 * converted to origin VOs by BillItemInfoMapper; otherwise the response gets the Fail code and the
 * client's message.
 */
package com.calnelor.adapter.component.query;

import com.calnelor.adapter.core.client.BillRelationClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.mapstruct.BillItemInfoMapper;
import com.calnelor.phoenix.bill.client.model.BillAutoItemResponse;
import com.calnelor.receipt.vo.BillItem;
import com.calnelor.receipt.vo.response.Response;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.stereotype.Component;

/**
 * queryAutoBillItem.
 */
@Component
public class QueryAutoBillItemAdapter implements IAdapter<AdapterParams, Object> {

    /**
     * This relation client queries the origin items.
     */
    @Autowired
    private BillRelationClient billRelationClient;
    /**
     * Converts the client's receipt BillItem list into the origin form that is set on the
     * response.
     */
    @Autowired
    private BillItemInfoMapper billItemInfoMapper;

    /**
     * Spring Retry makes up to three attempts on any Throwable, waiting 1000 ms and then 1500 ms.
     * A non-OK reply does not throw, so it is returned as a Fail response without a retry.
     */
    @Retryable(value = {Throwable.class}, maxAttempts = 3, backoff = @Backoff(delay = 1000, multiplier = 1.5))
    @Override
    public Object process(AdapterParams adapterParams) {
        String tenantId = adapterParams.getTenantId();
        Map<String, Object> params = adapterParams.getParams();
        Long batchNo = (Long)params.get("batchNo");
        Response<List<BillItem>> listResponse = billRelationClient.queryOriginBillItem(tenantId, batchNo);
        BillAutoItemResponse response = new BillAutoItemResponse();
        if (listResponse.isOk()) {
            response.setCode(BillAutoItemResponse.OK);
            response.setResult(billItemInfoMapper.mapToOriginVOs(listResponse.getResult()));
        } else {
            response.setCode(BillAutoItemResponse.Fail);
            response.setMessage(listResponse.getMessage());
        }
        return response;
    }

    public String adapterName() {
        return "queryAutoBillItem";
    }
}

/*
 * Loads the source relations recorded under one batch number. The number is parsed to a long and
 * sent to the source client. A null or empty result becomes a Fail response with a "not found"
 * message. Otherwise the relations are mapped and returned under OK with a success message. Any
 * throw is retried up to three attempts, waiting 1000 ms and then 1500 ms.
 */
package com.calnelor.adapter.component.query;

import com.calnelor.adapter.core.client.BillSourceClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.mapstruct.BillSourceRelationshipMapper;
import com.calnelor.phoenix.bill.client.model.BillSourceResponse;
import com.calnelor.receipt.vo.BillSource;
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
public class BillSourceByBatchNoQueryAdapter implements IAdapter<AdapterParams, Object> {

    private static final Logger log = LoggerFactory.getLogger(BillSourceByBatchNoQueryAdapter.class);

    @Autowired
    private BillSourceClient billSourceClient;
    @Autowired
    private BillSourceRelationshipMapper billSourceRelationshipMapper;

    @Override
    @Retryable(value = Throwable.class, maxAttempts = 3, backoff = @Backoff(delay = 1000, multiplier = 1.5))
    public Object process(AdapterParams adapterParams) {
        String tenantId = adapterParams.getTenantId();
        Map<String, Object> params = adapterParams.getParams();
        // Any batchNo whose text form is a decimal long is accepted; for example "7" and 7 both
        // become 7L, while a missing key becomes "null" and throws NumberFormatException.
        Object batchNo = params.get("batchNo");
        Response<List<BillSource>> listResponse = billSourceClient.querySourceRelationByBatchNo(tenantId, Long.valueOf(String.valueOf(batchNo)));
        List<BillSource> result = listResponse.getResult();
        BillSourceResponse billSourceResponse = new BillSourceResponse();
        // Emptiness alone decides failure; the client's own status and message are not consulted,
        // so a failed call with no result reports the same "not found" message as a search that
        // matched nothing.
        if (CollectionUtils.isEmpty(result)) {
            billSourceResponse.setCode(com.calnelor.xplatframework.model.Response.Fail);
            billSourceResponse.setMessage("未查询到相应结果");
            return billSourceResponse;
        }
        billSourceResponse.setCode(com.calnelor.xplatframework.model.Response.OK);
        billSourceResponse.setMessage("查询成功");
        // The code and message are set before mapping, so a mapper exception discards this
        // response and the whole call is retried.
        billSourceResponse.setResult(billSourceRelationshipMapper.mapToBillSourceRelationships(result));
        return billSourceResponse;
    }

    public String adapterName() {
        return "queryBillSourceByBatchNo";
    }
}

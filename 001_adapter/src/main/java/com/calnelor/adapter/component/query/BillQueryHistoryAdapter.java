/*
 * Fetches the change history of one sales bill. The raw request object is turned into a map
 * through JSON to read salesbillId, and the history client is queried with that id. The entries
 * are mapped to history views inside a response marked OK. Any throw is retried up to three
 * attempts.
 */
package com.calnelor.adapter.component.query;

import com.calnelor.adapter.core.client.BillHistoryClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.mapstruct.BillHistoryVoMapper;
import com.calnelor.adapter.utils.JsonUtils;
import com.calnelor.phoenix.bill.client.model.BillHistoryResponse;
import com.calnelor.receipt.vo.BillHistory;
import com.calnelor.receipt.vo.response.Response;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.stereotype.Component;

@Component
public class BillQueryHistoryAdapter implements IAdapter<AdapterParams, Object> {

    @Autowired
    private BillHistoryClient billHistoryClient;
    @Autowired
    private BillHistoryVoMapper billHistoryVoMapper;

    @Override
    @Retryable(value = Throwable.class, maxAttempts = 3, backoff = @Backoff(delay = 1000, multiplier = 1.5))
    public Object process(AdapterParams adapterParams) {
        //bill查询条件
        Map<String, Object> params = adapterParams.getParams();
        String tenantId = adapterParams.getTenantId();
        // Serialising and re-parsing accepts any request shape, a bean or a map, as long as its
        // JSON has a salesbillId field.
        Map requestMap = JsonUtils.parseMap(JsonUtils.serialize(params.get("request")));
        // A missing salesbillId becomes the text "null" here, so Long.valueOf then fails with
        // NumberFormatException.
        String billId = String.valueOf(requestMap.get("salesbillId"));
        Response<List<BillHistory>> listResponse = billHistoryClient.queryHistory(tenantId, Long.valueOf(billId));
        List<BillHistory> result = listResponse.getResult();
        BillHistoryResponse response = new BillHistoryResponse();
        // OK is set without checking listResponse's own status; whatever getResult returns is
        // handed straight to the mapper.
        response.setCode(com.calnelor.xplatframework.model.Response.OK);
        response.setResult(billHistoryVoMapper.mapToBillHistoryVos(result));
        return response;

    }

    public String adapterName() {
        return "queryHistory";
    }
}

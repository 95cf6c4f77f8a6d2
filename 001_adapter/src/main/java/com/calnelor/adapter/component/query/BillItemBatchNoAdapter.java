/*
 * Fetches the sales bill items for one batch number through BillItemClient and returns them,
 * mapped to invoice bill items, inside a BillQueryItemResponse.
 */
package com.calnelor.adapter.component.query;

import com.calnelor.adapter.core.client.BillItemClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.mapstruct.InvoiceBillItemMapper;
import com.calnelor.phoenix.bill.client.model.BillQueryItemResponse;
import com.calnelor.receipt.vo.BillItem;
import com.calnelor.receipt.vo.response.Response;
import com.calnelor.xplatframework.apimodel.BaseResponse;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.stereotype.Component;

/**
 * BillItemBatchNoAdapter契约适配器之批次号查询销售单明细.
 */
@Component
public class BillItemBatchNoAdapter implements IAdapter<AdapterParams, Object> {

    private static final Logger log = LoggerFactory.getLogger(BillItemBatchNoAdapter.class);

    @Autowired
    private BillItemClient billItemClient;
    @Autowired
    private InvoiceBillItemMapper invoiceBillItemMapper;

    @Override
    @Retryable(value = Throwable.class, maxAttempts = 3, backoff = @Backoff(delay = 1000, multiplier = 1.5))
    public Object process(AdapterParams adapterParams) {
        final Map<String, Object> paramMap = adapterParams.getParams();
        final String tenantId = adapterParams.getTenantId();
        // The batch number is read as an Object and converted through toString and Long.valueOf,
        // so a Long, an Integer or a numeric string all work. A null or non-numeric value throws
        // and falls under the retry policy.
        final Object batchNo = paramMap.get("batchNo");
        Response<List<BillItem>> resultResponse =
                billItemClient.queryBillItemByBatchNo(tenantId, Long.valueOf(batchNo.toString()));
        BillQueryItemResponse response = new BillQueryItemResponse();
        // The response code is set to OK whatever the client response reports, and only its result
        // list is mapped.
        response.setResult(invoiceBillItemMapper.mapToInvoiceBillItems(resultResponse.getResult()));
        response.setCode(BaseResponse.OK);
        return response;
    }

    @Override
    public String adapterName() {
        return "mainItemListByBatchNo";
    }
}

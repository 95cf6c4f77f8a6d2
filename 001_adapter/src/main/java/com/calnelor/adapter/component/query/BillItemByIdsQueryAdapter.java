/*
 * Fetches sales bill items by a list of item ids through BillItemClient and returns them mapped
 * for upload, without wrapping them in a response.
 */
package com.calnelor.adapter.component.query;

import com.calnelor.adapter.core.client.BillItemClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.mapstruct.UploadBillItemsMapper;
import com.calnelor.receipt.vo.BillItem;
import com.calnelor.receipt.vo.response.Response;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.stereotype.Component;

/**
 * BillItemByIdsQueryAdapter契约适配器之明细ID查询销售单明细.
 */
@Component
public class BillItemByIdsQueryAdapter implements IAdapter<AdapterParams, Object> {

    private static final Logger log = LoggerFactory.getLogger(BillItemByIdsQueryAdapter.class);
    @Autowired
    private BillItemClient billItemClient;
    @Autowired
    private UploadBillItemsMapper uploadBillItemsMapper;

    @Override
    @Retryable(value = Throwable.class, maxAttempts = 3, backoff = @Backoff(delay = 1000, multiplier = 1.5))
    public Object process(AdapterParams adapterParams) {

        Map<String, Object> params = adapterParams.getParams();
        String tenantId = adapterParams.getTenantId();
        // The cast is unchecked: because of generic erasure only the list type is verified here,
        // so elements of another type surface only when they are used.
        List<Long> billItemIds = (List<Long>) params.get("salesbillItemIds");
        Response<List<BillItem>> response = billItemClient.queryBillItem(tenantId, billItemIds);
        List<BillItem> result = response.getResult();
        // The client response's status is not inspected; its result goes straight to the mapper,
        // and any exceptions are left to the retry policy.
        return uploadBillItemsMapper.mapToUploadBillItemsList(result);
    }

    @Override
    public String adapterName() {
        return "querySalesbillItemByIds";
    }
}

/*
 * Looks up the bill items deleted from the source bill of a given new sales bill and returns them
 * as a BillDetailListResponse. The request is read from the parameter map under
 * "getBillItemsListRequest". Only its salesBillId is sent to BillItemClient, together with the
 * tenant id, and any items found are converted by BillItemInfoMapper.
 */
package com.calnelor.adapter.component.query;

import com.calnelor.adapter.core.client.BillItemClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.mapstruct.BillItemInfoMapper;
import com.calnelor.phoenix.bill.client.model.BillDetailListResponse;
import com.calnelor.phoenix.bill.client.model.GetBillItemsListRequest;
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
import org.springframework.util.CollectionUtils;

/**
 * 按新单据ID查询来源单据中已删除的明细.
 */
@Component
public class BillSourceDeletedItemQueryAdapter implements IAdapter<AdapterParams, Object> {

    private static final Logger log = LoggerFactory.getLogger(BillSourceDeletedItemQueryAdapter.class);

    @Autowired
    private BillItemClient billItemClient;

    @Autowired
    private BillItemInfoMapper billItemInfoMapper;

    /**
     * Spring Retry makes up to three attempts when any Throwable escapes, waiting 1000 ms after
     * the first and 1500 ms after the second. A reply that comes back without throwing is never
     * retried.
     */
    @Retryable(value = {Throwable.class}, maxAttempts = 3, backoff = @Backoff(delay = 1000, multiplier = 1.5))
    @Override
    public Object process(AdapterParams adapterParams) {
        Map<String, Object> params = adapterParams.getParams();
        String tenantId = adapterParams.getTenantId();
        // The cast assumes the entry is present and has this type; if the entry is missing,
        // request is null and the next line throws.
        GetBillItemsListRequest request = (GetBillItemsListRequest) params.get("getBillItemsListRequest");

        Long salesBillId = request.getSalesBillId();
        Response<List<BillItem>> response = billItemClient.getSourceDeleteItemsByNewBillId(tenantId, salesBillId);

        BillDetailListResponse billDetailListResponse = new BillDetailListResponse();
        List<BillItem> result = response.getResult();
        // A null or empty item list gives a response that holds only the no-result message, with
        // the result left unset.
        if(CollectionUtils.isEmpty(result)) {
            billDetailListResponse.setMessage("未查询到结果.");
        }else{
            billDetailListResponse.setResult(billItemInfoMapper.mapToBillItemInfos(response.getResult()));
            billDetailListResponse.setMessage("查询成功!");
        }

        return billDetailListResponse;
    }

    public String adapterName() {
        return "querySourceDeletedItemsByNewBillId";
    }
}

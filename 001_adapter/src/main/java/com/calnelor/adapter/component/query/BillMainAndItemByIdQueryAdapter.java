/*
 * Collects the bill mains and their items for one tenant and the bill ids in the
 * "successSalesBillIds" parameter, and returns them side by side in a map. Mains come from
 * BillMainClient.queryAutoBillOrBills and are mapped to InvoiceBillMainExt. Items come from
 * BillItemClient.queryBillItemByBillId and are mapped to InvoiceBillItem. The two lists are not
 * joined here, so a consumer has to match items to mains by bill id.
 */
package com.calnelor.adapter.component.query;

import com.google.common.collect.Maps;
import com.calnelor.adapter.core.client.BillItemClient;
import com.calnelor.adapter.core.client.BillMainClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.mapstruct.InvoiceBillItemMapper;
import com.calnelor.adapter.mapstruct.InvoiceBillMainExtMapper;
import com.calnelor.phoenix.bill.client.model.InvoiceBillItem;
import com.calnelor.phoenix.bill.client.model.InvoiceBillMainExt;
import com.calnelor.receipt.vo.BillItem;
import com.calnelor.receipt.vo.BillMain;
import com.calnelor.receipt.vo.request.BillMainQueryRequest;
import com.calnelor.receipt.vo.response.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.stereotype.Component;

@Component
public class BillMainAndItemByIdQueryAdapter implements IAdapter<AdapterParams, Object> {
    private static final Logger log = LoggerFactory.getLogger(BillMainAndItemByIdQueryAdapter.class);

    @Autowired
    private InvoiceBillItemMapper invoiceBillItemMapper;

    @Autowired
    private BillMainClient billMainClient;

    @Autowired
    private BillItemClient billItemClient;

    @Autowired
    InvoiceBillMainExtMapper invoiceBillMainExtMapper;

    /**
     * These are the keys of the returned map: successMains holds the InvoiceBillMainExt list,
     * successItems holds the InvoiceBillItem list, and source holds the marker string.
     */
    private static final String successMains_key = "successMains";

    private static final String successItems_key = "successItems";

    private static final String source = "source";

    /**
     * Retries on any Throwable, with at most three attempts and waits of 1000 ms and then 1500 ms;
     * each attempt reruns both queries.
     */
    @Override
    @Retryable(
            value = Throwable.class,
            maxAttempts = 3,
            backoff = @Backoff(delay = 1000, multiplier = 1.5)
    )
    public Object process(AdapterParams param){
        log.info("执行getBillDataMapByIds");
        String tenantId = param.getTenantId();
        Map<String, Object> params = param.getParams();
        List<Long> billIds = (List<Long>) params.get("successSalesBillIds");
        BillMainQueryRequest queryRequest = new BillMainQueryRequest();
        queryRequest.setBillIds(billIds);
        log.info("queryBillMainByIdsRequest:{}", queryRequest);
        // The query takes the raw id list; the BillMainQueryRequest built above is only used in
        // the log line.
        Response<List<BillMain>> response = billMainClient.queryAutoBillOrBills(tenantId, billIds);
        List<InvoiceBillMainExt> billExtList = invoiceBillMainExtMapper.mapToInvoiceBillMainExt(response.getResult());
        Response<List<BillItem>> itemResponse = billItemClient.queryBillItemByBillId(tenantId,billIds);
        List<InvoiceBillItem> invoiceBillItems = invoiceBillItemMapper.mapToInvoiceBillItems(itemResponse.getResult());

        HashMap<String, Object> hashMap = Maps.newHashMap();
        hashMap.put(successMains_key,billExtList);
        hashMap.put(successItems_key,invoiceBillItems);
        // Marks the map as produced by this adapter with the value "adapter".
        hashMap.put(source,"adapter");

        return hashMap;
    }

    public String adapterName() {
        return "getBillDataMapByIds";
    }
}

/*
 * Fetches bill headers for a tenant and returns them as generic objects: process takes the
 * "listIds" id list, calls queryAutoBillOrBills on the bill-main client, and converts the typed
 * result into a plain list.
 */
package com.calnelor.adapter.component.query;

import com.calnelor.adapter.core.client.BillMainClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.mapstruct.InvoiceBillMainExtMapper;
import com.calnelor.adapter.utils.JsonUtils;
import com.calnelor.receipt.vo.BillMain;
import com.calnelor.receipt.vo.response.Response;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class QueryBillToSendAdapter implements IAdapter<AdapterParams, Object> {

    private static final Logger log = LoggerFactory.getLogger(QueryBillToSendAdapter.class);

    @Autowired
    private BillMainClient mainClient;
    @Autowired
    InvoiceBillMainExtMapper invoiceBillMainExtMapper;

    @Override
    public Object process(AdapterParams adapterParams) {

        Map<String,Object> params = adapterParams.getParams();
        String tenantId = adapterParams.getTenantId();

        // Same "listIds" key as the item adapter; the unchecked cast means a wrong value type
        // surfaces only when the list is read.
        List<Long> billIds = (List<Long>) params.get("listIds");
        Response<List<BillMain>> response = mainClient.queryAutoBillOrBills(tenantId,billIds);

        // The JSON round trip yields a list parsed with Object as the element type instead of
        // BillMain instances.
        return JsonUtils.parseList(JsonUtils.serialize(response.getResult()),Object.class);
    }


    /**
     * Returns the fixed key "queryBillToSend" that identifies this adapter.
     */
    public String adapterName() {
        return "queryBillToSend";
    }
}

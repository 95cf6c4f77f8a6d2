/*
 * Fetches bill items by id for a tenant and hands them back as generic objects: process reads the
 * id list from the request params, calls the bill-item client once, and converts the typed result
 * into a plain list.
 */
package com.calnelor.adapter.component.query;

import com.calnelor.adapter.core.client.BillItemClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.mapstruct.InvoiceBillItemMapper;
import com.calnelor.adapter.utils.JsonUtils;
import com.calnelor.receipt.vo.BillItem;
import com.calnelor.receipt.vo.response.Response;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class QueryBillItemToSendAdapter implements IAdapter<AdapterParams, Object> {

    private static final Logger log = LoggerFactory.getLogger(QueryBillItemToSendAdapter.class);

    @Autowired
    private BillItemClient itemClient;

    @Autowired
    private InvoiceBillItemMapper invoiceBillItemMapper;

    @Override
    public Object process(AdapterParams adapterParams) {

        Map<String,Object> params = adapterParams.getParams();
        String tenantId = adapterParams.getTenantId();

        // The ids come from the "listIds" entry; the cast is unchecked, so a value of another type
        // fails only when the list is used.
        List<Long> itemIds = (List<Long>) params.get("listIds");
        Response<List<BillItem>> response = itemClient.queryBillItem(tenantId,itemIds);

        // Serializing and parsing the result with JsonUtils gives the caller a list parsed with
        // Object as the element type rather than BillItem instances.
        return JsonUtils.parseList(JsonUtils.serialize(response.getResult()),Object.class);
    }

    /**
     * Returns the fixed key "queryBillItemToSend" that identifies this adapter.
     */
    public String adapterName() {
        return "queryBillItemToSend";
    }
}

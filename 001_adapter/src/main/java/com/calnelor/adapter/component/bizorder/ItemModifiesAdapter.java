/*
 * Converts the pending item list from the adapter parameters into bill items and sends them as
 * item updates for the tenant through the bill update client. The method returns null, so callers
 * get no result back.
 */
package com.calnelor.adapter.component.bizorder;

import com.calnelor.adapter.core.client.BillUpdateClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.mapstruct.ConverterToBillItem;
import com.calnelor.receipt.vo.BillAdapterRequest;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Description:
 * itemModifies
 */
@Component
public class ItemModifiesAdapter implements IAdapter<AdapterParams, Object> {

    @Autowired
    private ConverterToBillItem converterToBillItem;

    @Autowired
    private BillUpdateClient updateClient;

    @Override
    public Object process(AdapterParams adapterParams) {
        Map<String, Object> params = adapterParams.getParams();
        String tenantId = adapterParams.getTenantId();
        // pendingItems is cast as a raw List and passed on unchecked, so its element type must be
        // what ConverterToBillItem.mapToBillItems accepts.
        Object pendingItems = params.get("pendingItems");
        BillAdapterRequest adapterRequest = new BillAdapterRequest();
        adapterRequest.setUpdateItems(converterToBillItem.mapToBillItems((List) pendingItems));
        updateClient.adapterUpdate(tenantId, adapterRequest);
        return null;
    }

    public String adapterName() {
        return "itemModifies";
    }
}

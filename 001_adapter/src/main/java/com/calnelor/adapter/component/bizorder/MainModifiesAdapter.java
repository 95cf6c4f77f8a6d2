/*
 * Sends one sales bill entity as a main-record update. The entity under the bill key is wrapped in
 * a one-element list, converted to bill mains and passed to the update client for the tenant. The
 * method returns null on every path.
 */
package com.calnelor.adapter.component.bizorder;

import com.calnelor.adapter.core.client.BillUpdateClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.mapstruct.ConverterToBillMain;
import com.calnelor.phoenix.bill.repository.model.OrdSalesbillEntity;
import com.calnelor.receipt.vo.BillAdapterRequest;

import java.util.Arrays;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Description:
 * mainModifies
 */
@Component
public class MainModifiesAdapter implements IAdapter<AdapterParams, Object> {
    @Autowired
    private ConverterToBillMain converterToBillMain;
    @Autowired
    private BillUpdateClient updateClient;
    @Override
    public Object process(AdapterParams adapterParams) {
        Map<String, Object> params = adapterParams.getParams();
        String tenantId = adapterParams.getTenantId();
        // The bill parameter must be an OrdSalesbillEntity or the cast throws ClassCastException.
        // Arrays.asList wraps it into a list because mapToBillMains works on lists.
        OrdSalesbillEntity ordSalesbillEntity = (OrdSalesbillEntity) params.get("bill");
        BillAdapterRequest adapterRequest = new BillAdapterRequest();
        adapterRequest.setUpdateMains(converterToBillMain.mapToBillMains(Arrays.asList(ordSalesbillEntity)));
        updateClient.adapterUpdate(tenantId, adapterRequest);
        return null;
    }

    public String adapterName() {
        return "mainModifies";
    }
}

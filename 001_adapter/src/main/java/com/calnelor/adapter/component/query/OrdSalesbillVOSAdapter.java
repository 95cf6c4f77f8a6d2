/*
 * Spring component implementing IAdapter under the name "getOrdSalesbillVOS"; process ignores its
 * AdapterParams and returns null on every call.
 */
package com.calnelor.adapter.component.query;

import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;

import org.springframework.stereotype.Component;

@Component
public class OrdSalesbillVOSAdapter implements IAdapter<AdapterParams, Object> {
    @Override
    public Object process(AdapterParams adapterParams) {
        return null;
    }

    public String adapterName() {
        return "getOrdSalesbillVOS";
    }
}

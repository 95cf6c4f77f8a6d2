/*
 * Spring-managed adapter whose adapterName gives the key "queryInvoiceByMatchRule"; its process
 * method returns null for every input.
 */
package com.calnelor.adapter.component.query;

import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;

import org.springframework.stereotype.Component;

@Component
public class QueryInvoiceByMatchRuleAdapter implements IAdapter<AdapterParams,Object> {
    @Override
    public Object process(AdapterParams adapterParams) {
        return null;
    }

    public String adapterName() {
        return "queryInvoiceByMatchRule";
    }
}

/*
 * Adapter named selectNotUsingRelationsByInvoiceCodeNo whose process method reads none of its
 * parameters and returns null, so callers receive null as its result.
 */
package com.calnelor.adapter.component.query;

import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;

import org.springframework.stereotype.Component;

/**
 * 未在使用中的关联关系
 */
@Component
public class BillNotUsingRelationsAdapter implements IAdapter<AdapterParams, Object> {


    @Override
    public Object process(AdapterParams adapterParams) {
        return null;
    }

    public String adapterName() {
        return "selectNotUsingRelationsByInvoiceCodeNo";
    }
}

/*
 * Registered under the adapter name queryMainByImportBatch. process only reads the parameter map
 * from AdapterParams and returns null, without calling a client or converting anything.
 */
package com.calnelor.adapter.component.bizorder;

import com.calnelor.adapter.core.client.BillMainClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.mapstruct.ConverterToMainEntity;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Description:
 * queryMainByImportBatch
 */
@Component
public class QueryMainByImportBatchAdapter implements IAdapter<AdapterParams, Object> {

    @Autowired
    private BillMainClient mainClient;

    @Autowired
    private ConverterToMainEntity converterMain;

    @Override
    public Object process(AdapterParams adapterParams) {
        // The returned map is discarded, so no parameter affects the result.
        adapterParams.getParams();
        return null;
    }

    public String adapterName() {
        return "queryMainByImportBatch";
    }
}

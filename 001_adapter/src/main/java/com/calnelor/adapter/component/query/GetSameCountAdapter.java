/*
 * Serves the getSameCount adapter name with a fixed result: process ignores its parameters and
 * returns the Integer 0 on every call.
 */
package com.calnelor.adapter.component.query;

import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;

import org.springframework.stereotype.Component;

/**
 * getSameCount.
 */
@Component
public class GetSameCountAdapter implements IAdapter<AdapterParams, Object> {

    @Override
    public Object process(AdapterParams adapterParams) {
        return 0;
    }

    public String adapterName() {
        return "getSameCount";
    }
}

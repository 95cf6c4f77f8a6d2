/*
 * Returns a fixed OK response carrying 1 without reading adapterParams or calling any service.
 */
package com.calnelor.adapter.component.update;

import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.xplatframework.model.Response;

import org.springframework.stereotype.Component;

@Component
public class UpdateBillItemRuleIdBatchNoAdapter implements IAdapter<AdapterParams, Object> {


    @Override
    public Object process(AdapterParams adapterParams) {

        return Response.ok("操作成功!", 1);
    }

    public String adapterName() {
        return "updateBillItemRuleIdBatchNo";
    }
}

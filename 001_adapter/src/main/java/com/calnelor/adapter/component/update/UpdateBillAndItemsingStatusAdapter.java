/*
 * Sets the using status of the bills listed under "billIdList" in params to 1 with one update
 * call. A non-OK response is thrown as a RuntimeException, so callers see failure only as an
 * exception. On success the service result is returned as is.
 */
package com.calnelor.adapter.component.update;

import com.calnelor.adapter.core.client.BillUpdateClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.receipt.vo.request.BillUpdateUsingRequest;
import com.calnelor.receipt.vo.response.Response;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * UpdateBillAndItemsingStatusAdapter
 * 将单据使用状态更新为1
 **/
@Component
public class UpdateBillAndItemsingStatusAdapter implements IAdapter<AdapterParams, Object> {

    private static final Logger log = LoggerFactory.getLogger(UpdateBillAndItemsingStatusAdapter.class);

    @Autowired
    private BillUpdateClient updateClient;

    @Override
    public Object process(AdapterParams adapterParams) {
        Map<String, Object> params = adapterParams.getParams();
        String tenantId = adapterParams.getTenantId();
        // The list is passed to the request unchecked, so null or empty handling is left to the
        // update service.
        List<Long> billIdList = (List<Long>) params.get("billIdList");
        BillUpdateUsingRequest request = new BillUpdateUsingRequest();
        request.setBillIds(billIdList);
        request.setUsingStatus(1);
        Response response = updateClient.updateUsingStatus(tenantId, request);
        if (!response.isOk()) {
            throw new RuntimeException("数据修改失败!");
        }
        return response.getResult();
    }

    public String adapterName() {
        return "updateBillAndItemsingStatus";
    }
}

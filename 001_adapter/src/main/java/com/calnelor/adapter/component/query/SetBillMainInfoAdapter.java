/*
 * Loads bill headers for a list of sales bill ids and converts them into bill view objects.
 * process builds a BillMainQueryRequest from the "salesbillIdList" param, queries the bill-main
 * client once, and returns whatever the mapper produces.
 */
package com.calnelor.adapter.component.query;

import com.calnelor.adapter.core.client.BillMainClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.mapstruct.OrdSalesbillVoMapper;
import com.calnelor.receipt.vo.BillMain;
import com.calnelor.receipt.vo.request.BillMainQueryRequest;
import com.calnelor.receipt.vo.response.Response;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SetBillMainInfoAdapter implements IAdapter<AdapterParams, Object> {

    @Autowired
    private BillMainClient mainClient;

    @Autowired
    private OrdSalesbillVoMapper voMapper;

    @Override
    public Object process(AdapterParams adapterParams) {

        String tenantId = adapterParams.getTenantId();
        Map<String,Object> params = adapterParams.getParams();
        // The ids are read from "salesbillIdList" with an unchecked cast.
        List<Long> billIds = (List<Long>) params.get("salesbillIdList");
        BillMainQueryRequest request = new BillMainQueryRequest();
        request.setBillIds(billIds);

        Response<List<BillMain>> response = mainClient.queryBills(tenantId, request);
        List<BillMain> result = response.getResult();

        // The query result goes to the mapper as is, with no empty check or filtering.
        return voMapper.mapToBillVos(result);

    }

    /**
     * Returns the fixed key "setBillMainInfo" that identifies this adapter.
     */
    public String adapterName() {
        return "setBillMainInfo";
    }
}

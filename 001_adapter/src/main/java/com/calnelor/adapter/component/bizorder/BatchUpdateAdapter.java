/*
 * Takes the bill ids from a list of business-order entities and sends them to the bill update
 * client's special update. It returns the resulting count, or 0 when the response carries no
 * result.
 */
package com.calnelor.adapter.component.bizorder;

import com.calnelor.adapter.core.client.BillUpdateClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.phoenix.bill.repository.model.OrdSalesbillEntity;
import com.calnelor.receipt.vo.response.Response;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 业务订单批量更新适配器
 */
@Component
public class BatchUpdateAdapter implements IAdapter<AdapterParams, Object> {

    @Autowired
    private BillUpdateClient updateClient;

    @Override
    public Object process(AdapterParams adapterParams) {

        Map<String, Object> params = adapterParams.getParams();
        String tenantId = adapterParams.getTenantId();

        // salesbillEntityList must be present: a missing key makes the stream call below throw
        // NullPointerException.
        List<OrdSalesbillEntity> entities= (List<OrdSalesbillEntity>)params.get("salesbillEntityList");
        List<Long> billIds = entities.stream().map(e -> e.getSalesbillId()).collect(Collectors.toList());
        Response<Integer> response= updateClient.adapterSpecialUpdate(tenantId,billIds);
        // A null result becomes 0, so the caller always receives an Integer.
        return Objects.nonNull(response.getResult())?response.getResult():0;
    }

    public String adapterName() {
        return "batchUpdate";
    }


}

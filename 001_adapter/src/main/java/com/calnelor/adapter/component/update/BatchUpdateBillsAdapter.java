/*
 * Applies one set of field values to many bills. The entity under "updateEntity" is converted to a
 * BillMain once for each id in "billIdList", and each result gets that id. All of them then go to
 * the bill update service in a single adapter update request. It returns null on every path, so
 * callers get nothing back.
 */
package com.calnelor.adapter.component.update;

import com.calnelor.adapter.core.client.BillUpdateClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.mapstruct.ConverterToBillMain;
import com.calnelor.phoenix.bill.repository.model.OrdSalesbillEntity;
import com.calnelor.receipt.vo.BillAdapterRequest;
import com.calnelor.receipt.vo.BillMain;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * 数据更新适配器
 */
@Component
public class BatchUpdateBillsAdapter implements IAdapter<AdapterParams, Object> {

    private static final Logger log = LoggerFactory.getLogger(BatchUpdateBillsAdapter.class);

    @Autowired
    private ConverterToBillMain converterToBillMain;

    @Autowired
    private BillUpdateClient updateClient;

    @Override
    public Object process(AdapterParams adapterParams) {
        Map<String, Object> params = adapterParams.getParams();
        String tenantId = adapterParams.getTenantId();
        OrdSalesbillEntity updateEntity = (OrdSalesbillEntity) params.get("updateEntity");
        List<Long> billIdList = (List<Long>) params.get("billIdList");
        // Spring's isEmpty is true for null as well as for an empty list, so either one ends the
        // call before any conversion or remote request.
        if (CollectionUtils.isEmpty(billIdList)) {
            return null;
        }
        // Each id gets the result of its own mapToBillMain call with only the id set afterwards.
        // For example, ids [5, 9] give two mains that have identical fields from updateEntity and
        // ids 5 and 9.
        List<BillMain> billMainList = billIdList.stream().map(id -> {
            BillMain billMain = converterToBillMain.mapToBillMain(updateEntity);
            billMain.setId(id);
            return billMain;
        }).collect(Collectors.toList());
        BillAdapterRequest billAdapterRequest = new BillAdapterRequest();
        billAdapterRequest.setUpdateMains(billMainList);
        updateClient.adapterUpdate(tenantId,billAdapterRequest);
        return null;
    }

    @Override
    public String adapterName() {
        return "batchUpdateBills";
    }
}

/*
 * Updates a bill main and records reject history in one client call. The entity is converted to a
 * BillMain and the reject history entities to BillHistory records. Both are sent, together with
 * the list of bill ids, inside a single BillUpdateMainAndRecordHistory. The Integer result of the
 * update is unboxed to int and returned as an Object.
 */
package com.calnelor.adapter.component.bizorder;

import com.calnelor.adapter.core.client.BillUpdateClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.mapstruct.ConverterToBillHistory;
import com.calnelor.adapter.mapstruct.ConverterToBillMain;
import com.calnelor.phoenix.bill.repository.model.OrdSalesbillEntity;
import com.calnelor.phoenix.bill.repository.model.OrdSalesbillHistoryEntity;
import com.calnelor.receipt.vo.BillHistory;
import com.calnelor.receipt.vo.BillMain;
import com.calnelor.receipt.vo.BillUpdateMainAndRecordHistory;
import com.calnelor.receipt.vo.response.Response;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Description:
 * updateMainAndRecordOperator
 */
@Component
public class UpdateMainAndRecordOperatorAdapter implements IAdapter<AdapterParams, Object> {
    @Autowired
    private ConverterToBillHistory converterToBillHistory;
    @Autowired
    private ConverterToBillMain converterToBillMain;
    @Autowired
    private BillUpdateClient updateClient;
    @Override
    public Object process(AdapterParams adapterParams) {
        Map<String, Object> params = adapterParams.getParams();
        String tenantId = adapterParams.getTenantId();
        // billIds must be a List<Long>, entity an OrdSalesbillEntity and rejectHistories a
        // List<OrdSalesbillHistoryEntity>. These casts on map values are unchecked, so wrong
        // element types are not caught here.
        List<Long> billIds = (List<Long>) params.get("billIds");
        OrdSalesbillEntity entity = (OrdSalesbillEntity) params.get("entity");
        List<OrdSalesbillHistoryEntity> rejectHistories = (List<OrdSalesbillHistoryEntity>) params.get("rejectHistories");
        BillMain billMain = converterToBillMain.mapToBillMain(entity);
        List<BillHistory> billHistories = converterToBillHistory.mapToList(rejectHistories);
        BillUpdateMainAndRecordHistory updateMainAndRecordHistory = new BillUpdateMainAndRecordHistory();
        updateMainAndRecordHistory.setBillMain(billMain);
        updateMainAndRecordHistory.setHistories(billHistories);
        updateMainAndRecordHistory.setBillIds(billIds);
        Response<Integer> response = updateClient.updateMainAndRecordHistory(tenantId, updateMainAndRecordHistory);
        // Unboxing the result means a response whose result is null throws NullPointerException
        // here.
        return response.getResult().intValue();
    }

    public String adapterName() {
        return "updateMainAndRecordOperator";
    }
}

/*
 * Copies the user role, bill status and upload side from the client search model into a new
 * receipt-side search model, and returns null for a null input.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.receipt.vo.request.BillSearchModel;

import org.springframework.stereotype.Component;

@Component
public class BillSearchModelMapperImpl implements BillSearchModelMapper {

    @Override
    public BillSearchModel mapToSearchModel(com.calnelor.phoenix.bill.client.model.BillSearchModel billSearchModel) {
        if (billSearchModel == null) {
            return null;
        }

        // Any other criterion on the new model stays at its default, since only these three values
        // are set.
        BillSearchModel model = new BillSearchModel();

        model.setUserRole(billSearchModel.getUserRole());
        model.setBillStatus(billSearchModel.getBillStatus());
        model.setUploadSide(billSearchModel.getUploadSide());

        return model;
    }
}

// Stand-in for the bill service's update-invoice-title request model.
package com.calnelor.phoenix.bill.client.model;

import java.util.List;

import lombok.Data;

@Data
public class UpdateInvoiceTitleRequest {
    private List<Long> salesbillId;
    private String sellerAddress;
    private String sellerBankAccount;
    private String sellerBankName;
    private String sellerTel;
}

// Stand-in for the bill service's purchaser info model of a batch preview invoice.
package com.calnelor.phoenix.bill.client.model;

import lombok.Data;

@Data
public class PurchaseInfo {
    private String purchaserName;
    private String purchaserTaxNo;
    private String purchaserTel;
    private String purchaserAddress;
    private String purchaserBankName;
    private String purchaserBankAccount;
}

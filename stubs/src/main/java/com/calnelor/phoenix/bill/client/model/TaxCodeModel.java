// Stand-in for the bill service's tax code model of a bill item.
package com.calnelor.phoenix.bill.client.model;

import lombok.Data;

@Data
public class TaxCodeModel {
    private String goodsTaxNo;
    private String itemName;
    private String itemShortName;
    private String taxRate;
    private String taxPre;
    private String taxPreCon;
    private String zeroTax;
}

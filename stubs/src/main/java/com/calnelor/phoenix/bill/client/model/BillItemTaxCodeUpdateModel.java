// Stand-in for the bill service's batch item tax code update model.
package com.calnelor.phoenix.bill.client.model;

import java.util.List;

import lombok.Data;

@Data
public class BillItemTaxCodeUpdateModel {
    private List<Long> itemIds;
    private String goodsTaxNo;
    private String taxPre;
    private String taxPreCon;
    private String zeroTax;
}

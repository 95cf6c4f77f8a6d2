// Stand-in for the bill service's split-bill-item request model.
package com.calnelor.phoenix.bill.client.model;

import java.util.List;

import lombok.Data;

@Data
public class SplitBillItemRequest {
    private String sourceSalesbillItemId;
    private Integer splitByCalcType;
    private Integer splitType;
    private List<SalesbillItem> salesbillItemSplitList;
}

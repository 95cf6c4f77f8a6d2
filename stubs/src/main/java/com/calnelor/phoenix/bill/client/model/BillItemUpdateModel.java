// Stand-in for the bill service's bill main/item batch update model.
package com.calnelor.phoenix.bill.client.model;

import lombok.Data;

@Data
public class BillItemUpdateModel {
    private BillMain oldBillItems;
    private BillMain updateBillItems;
    private BillItem oldDetailItems;
    private BillItem updateDetailItems;
    private BillSearchModel conditions;
    private Integer billUpdateType;
}

// Stand-in for the receipt service's bill with its items.
package com.calnelor.receipt.vo;

import java.util.List;

import lombok.Data;

@Data
public class BillDetail {
    private BillMain main;
    private List<BillItem> items;
}

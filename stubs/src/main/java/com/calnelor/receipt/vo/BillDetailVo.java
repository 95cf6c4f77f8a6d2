// Stand-in for the receipt service's item search hit with its bill.
package com.calnelor.receipt.vo;

import lombok.Data;

@Data
public class BillDetailVo {
    private BillMain main;
    private BillItem item;
}

// Stand-in for the receipt service's blue invoice bill count entry.
package com.calnelor.receipt.vo;

import lombok.Data;

@Data
public class ReceiptBlueInvoiceInfo {
    private String originInvoiceNo;
    private String originInvoiceCode;
    private Integer count;
}

// Stand-in for the bill adapter API's bill-to-invoice match record.
package com.calnelor.phoenix.bill.client.api.adapter.model;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class BillMatchInvoiceVo {
    private Long invoiceId;
    private String invoiceCode;
    private String invoiceNo;
    private Long salesbillId;
    private String salesbillNo;
    private BigDecimal amountWithoutTax;
    private BigDecimal amountWithTax;
    private BigDecimal taxAmount;
    private Integer opType;
    private Integer status;
}

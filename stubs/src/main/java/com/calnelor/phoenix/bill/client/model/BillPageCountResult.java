// Stand-in for the bill service's bill page count result.
package com.calnelor.phoenix.bill.client.model;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class BillPageCountResult {
    private Long total;
    private Long totalBillCount;
    private Long totalDetailsCount;
    private BigDecimal totalAmountWithTax;
    private BigDecimal totalAmountWithoutTax;
    private BigDecimal unMakeAmountWithTaxTotal;
    private BigDecimal unMakeAmountWithoutTaxTotal;
    private BigDecimal discountWithTaxTotal;
    private BigDecimal discountWithoutTaxTotal;
}

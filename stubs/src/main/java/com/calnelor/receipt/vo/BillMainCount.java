// Stand-in for the receipt service's bill search statistics.
package com.calnelor.receipt.vo;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class BillMainCount {
    private Long total;
    private Long totalBillCount;
    private Long totalDetailsCount;
    private BigDecimal totalAmountWithTax;
    private BigDecimal totalAmountWithoutTax;
    private BigDecimal pendingAmount;
    private BigDecimal pendingAmountOut;
    private BigDecimal discountWithTaxTotal;
    private BigDecimal discountWithoutTaxTotal;
}

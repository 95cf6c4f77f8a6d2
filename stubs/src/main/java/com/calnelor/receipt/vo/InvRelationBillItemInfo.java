// Stand-in for the receipt service's invoice-to-bill-item relation amounts.
package com.calnelor.receipt.vo;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class InvRelationBillItemInfo {
    private Long billId;
    private Long billItemId;
    private BigDecimal amountWithTax;
    private BigDecimal amountWithoutTax;
    private BigDecimal taxAmount;
    private BigDecimal outerDiscountWithTax;
    private BigDecimal outerDiscountWithoutTax;
    private BigDecimal outerDiscountTax;
    private BigDecimal outerPrepayAmountWithTax;
    private BigDecimal outerPrepayAmountWithoutTax;
    private BigDecimal outerPrepayAmountTax;
    private BigDecimal innerDiscountWithTax;
    private BigDecimal innerDiscountWithoutTax;
    private BigDecimal innerDiscountTax;
    private BigDecimal innerPrepayAmountWithTax;
    private BigDecimal innerPrepayAmountWithoutTax;
    private BigDecimal innerPrepayAmountTax;
    private BigDecimal discountWithTax;
    private BigDecimal discountWithoutTax;
    private BigDecimal discountTax;
    private BigDecimal discountRate;
}

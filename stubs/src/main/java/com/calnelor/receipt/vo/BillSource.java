// Stand-in for the receipt service's bill source relation.
package com.calnelor.receipt.vo;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class BillSource {
    private Long id;
    private Long targetBillId;
    private Long targetItemId;
    private Long sourceBillId;
    private Long sourceItemId;
    private String sourceItemNo;
    private String billNo;
    private Long actionBatch;
    private Integer relType;
    private Integer relStatus;
    private BigDecimal sourceTaxAmount;
    private BigDecimal sourceAmountWithTax;
    private BigDecimal sourceAmountWithoutTax;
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
    private BigDecimal deductions;
}

// Stand-in for the bill service's bill source relationship model.
package com.calnelor.phoenix.bill.client.model;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class BillSourceRelationship {
    private Long sourceSalesbillRelId;
    private Long targetSalesbillId;
    private Long targetSalesbillItemId;
    private Long sourceSalesbillId;
    private Long sourceSalesbillItemId;
    private String sourceSalesbillItemNo;
    private String salesbillNo;
    private Long actionBatch;
    private BigDecimal sourceTaxAmount;
    private BigDecimal sourceAmountWithTax;
    private BigDecimal sourceAmountWithoutTax;
    private BigDecimal outterDiscountWithTax;
    private BigDecimal outterDiscountWithoutTax;
    private BigDecimal outterDiscountTax;
    private BigDecimal outterPrepayAmountWithTax;
    private BigDecimal outterPrepayAmountWithoutTax;
    private BigDecimal outterPrepayAmountTax;
    private BigDecimal innerDiscountWithTax;
    private BigDecimal innerDiscountWithoutTax;
    private BigDecimal innerDiscountTax;
    private BigDecimal innerPrepayAmountWithTax;
    private BigDecimal innerPrepayAmountWithoutTax;
    private BigDecimal innerPrepayAmountTax;
    private BigDecimal deductions;
    private Integer relType;
    private Integer relStatus;
}

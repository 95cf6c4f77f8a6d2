// Stand-in for the bill service's simple bill item model.
package com.calnelor.phoenix.bill.client.model;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class SimpleBillItem {
    private Long salesbillItemId;
    private String salesbillItemNo;
    private BigDecimal amountWithTax;
    private BigDecimal alreayAmountWithTax;
    private BigDecimal abandonFreezeAmountWithTax;
    private BigDecimal innerPrepayAmountWithTax;
    private BigDecimal innerDiscountWithTax;
}

// Stand-in for the bill service's simple bill main model.
package com.calnelor.phoenix.bill.client.model;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class SimpleBillMain {
    private Long salesbillId;
    private String salesbillNo;
    private BigDecimal amountWithTax;
    private BigDecimal alreadyAmountWithTax;
    private BigDecimal abandonFreezeAmountWithTax;
}

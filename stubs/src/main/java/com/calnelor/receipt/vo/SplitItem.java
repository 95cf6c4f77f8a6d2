// Stand-in for the receipt service's item split amounts.
package com.calnelor.receipt.vo;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class SplitItem {
    private BigDecimal amountWithTax;
    private BigDecimal amountWithoutTax;
    private BigDecimal quantity;
}

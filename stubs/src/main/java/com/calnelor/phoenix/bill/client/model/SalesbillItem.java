// Stand-in for the bill service's sales bill item split entry model.
package com.calnelor.phoenix.bill.client.model;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class SalesbillItem {
    private BigDecimal amountWithTax;
    private BigDecimal amountWithoutTax;
    private BigDecimal quantity;
}

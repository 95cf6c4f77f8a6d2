// Stand-in for the receipt service's sales bill status enum.
package com.calnelor.receipt.enums;

public enum SalesBillStatus {
    NORMAL(1);

    private final Integer value;

    SalesBillStatus(Integer value) {
        this.value = value;
    }

    public Integer value() {
        return value;
    }
}

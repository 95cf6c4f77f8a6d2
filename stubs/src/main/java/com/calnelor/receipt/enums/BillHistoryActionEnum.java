// Stand-in for the receipt service's bill history action enum.
package com.calnelor.receipt.enums;

public enum BillHistoryActionEnum {
    OPERATOR(1);

    private final Integer value;

    BillHistoryActionEnum(Integer value) {
        this.value = value;
    }

    public Integer value() {
        return value;
    }
}

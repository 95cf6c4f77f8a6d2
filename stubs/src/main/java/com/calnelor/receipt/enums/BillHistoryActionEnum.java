// Stand-in for the receipt service's bill history action enum.
package com.calnelor.receipt.enums;

public enum BillHistoryActionEnum {
    OPERATOR("1");

    private final String value;

    BillHistoryActionEnum(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}

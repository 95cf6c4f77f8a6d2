// Stand-in for the receipt service's bill history roll back flag enum.
package com.calnelor.receipt.enums;

public enum BillHistoryRollBackEnum {
    ALREADY_ROLL_BACK("1");

    private final String value;

    BillHistoryRollBackEnum(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}

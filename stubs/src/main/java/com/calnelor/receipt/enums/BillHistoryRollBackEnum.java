// Stand-in for the receipt service's bill history roll back flag enum.
package com.calnelor.receipt.enums;

public enum BillHistoryRollBackEnum {
    ALREADY_ROLL_BACK(1);

    private final Integer value;

    BillHistoryRollBackEnum(Integer value) {
        this.value = value;
    }

    public Integer value() {
        return value;
    }
}

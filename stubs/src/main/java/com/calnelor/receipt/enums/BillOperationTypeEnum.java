// Stand-in for the receipt service's bill operation type enum.
package com.calnelor.receipt.enums;

public enum BillOperationTypeEnum {
    NORMAL(0);

    private final Integer value;

    BillOperationTypeEnum(Integer value) {
        this.value = value;
    }

    public Integer value() {
        return value;
    }
}

// Stand-in for the receipt service's bill merge result operation enum.
package com.calnelor.receipt.enums;

public enum ReceiptBillMergeResultOpEnum {
    MANUAL_MERGE(1);

    private final Integer value;

    ReceiptBillMergeResultOpEnum(Integer value) {
        this.value = value;
    }

    public Integer value() {
        return value;
    }
}

// Stand-in for the bill client's merge type of a split group.
package com.calnelor.phoenix.bill.client.enums;

public enum BillMergeType {
    NONE(0),
    AUTO_MERGE(1),
    AUTO_COMBINE(2);

    private final Integer value;

    BillMergeType(Integer value) {
        this.value = value;
    }

    public Integer value() {
        return value;
    }
}

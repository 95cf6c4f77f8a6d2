// Stand-in for the receipt service's source relation type flag.
package com.calnelor.receipt.enums;

public enum SourceRelationTypeFlag {
    ORIGINAL(0);

    private final Integer value;

    SourceRelationTypeFlag(Integer value) {
        this.value = value;
    }

    public Integer value() {
        return value;
    }
}

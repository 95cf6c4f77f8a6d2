// Stand-in for the seller library's invoice split type.
package com.calnelor.seller.enums;

public enum SplitType {
    MANUAL(0);

    private final int value;

    SplitType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}

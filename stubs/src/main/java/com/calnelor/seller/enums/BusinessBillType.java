// Stand-in for the seller library's business bill type.
package com.calnelor.seller.enums;

public enum BusinessBillType {
    AR("AR");

    private final String value;

    BusinessBillType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}

// Stand-in for the receipt service's business bill type enum.
package com.calnelor.receipt.enums;

public enum BusinessBillType {
    AR("AR"),
    AP("AP");

    private final String value;

    BusinessBillType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}

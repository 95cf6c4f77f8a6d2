// Stand-in for the seller library's invoice type codes.
package com.calnelor.seller.enums;

public enum InvoiceType {
    SPECIAL("s"),
    SPECIAL_ELECTRONIC("se");

    private final String value;

    InvoiceType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}

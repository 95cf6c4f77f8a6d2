// Stand-in for the seller config client's invoice type codes.
package com.calnelor.seller.config.client.constant;

public enum InvoiceType {
    SPECIAL("s"),
    NORMAL("c"),
    ELECTRONIC("ce");

    private final String value;

    InvoiceType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}

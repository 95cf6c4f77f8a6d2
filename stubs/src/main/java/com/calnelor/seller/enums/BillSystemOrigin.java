// Stand-in for the seller library's bill system origin codes.
package com.calnelor.seller.enums;

public enum BillSystemOrigin {
    IMPORT("import");

    private final String value;

    BillSystemOrigin(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}

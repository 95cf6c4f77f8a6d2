// Stand-in for the bill client's kind of bill update.
package com.calnelor.phoenix.bill.client.enums;

public enum BillUpdateType {
    MAIN(1),
    EXT(2);

    private final int value;

    BillUpdateType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}

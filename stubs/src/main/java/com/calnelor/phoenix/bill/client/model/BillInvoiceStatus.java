// Stand-in for the bill service's bill-invoice match status enum.
package com.calnelor.phoenix.bill.client.model;

public enum BillInvoiceStatus {
    MatchedBill(1);

    private final Integer value;

    BillInvoiceStatus(Integer value) {
        this.value = value;
    }

    public Integer value() {
        return value;
    }
}

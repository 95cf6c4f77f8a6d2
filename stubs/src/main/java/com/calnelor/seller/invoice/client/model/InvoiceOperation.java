// Stand-in for the seller invoice client's invoice operation type.
package com.calnelor.seller.invoice.client.model;

public enum InvoiceOperation {
    HC_INVOICE(3);

    private final Integer value;

    InvoiceOperation(Integer value) {
        this.value = value;
    }

    public Integer value() {
        return value;
    }
}

// Stand-in for the seller invoice client's pre-invoice release mode.
package com.calnelor.seller.invoice.client.model;

public enum PreInvoiceReleaseType {
    RELEASE,
    NOT_RELEASE,
    RELEASE_BILL
}

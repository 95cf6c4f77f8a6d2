// Stand-in for the receipt service's back-fill release mode enum.
package com.calnelor.receipt.enums;

public enum ReleaseDetailEnum {
    RELEASE_PRE_INV,
    NOT_RELEASE,
    RELEASE_BILL
}

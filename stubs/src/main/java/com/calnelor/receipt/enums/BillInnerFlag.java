// Stand-in for the receipt service's bill inner/outer data flag.
package com.calnelor.receipt.enums;

public enum BillInnerFlag {
    INNER_DATA,
    OUTER_DATA
}

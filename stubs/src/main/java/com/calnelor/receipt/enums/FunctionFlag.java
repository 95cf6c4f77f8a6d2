// Stand-in for the receipt service's merge function flag enum.
package com.calnelor.receipt.enums;

public enum FunctionFlag {
    QUANTITY_ADD,
    QUANTITY_MERGE_TO_ONE,
    KEEP_PRICE,
    NO_QUANTITY_NO_PRICE,
    NEGATIVE_TO_OUTER_DISCOUNT,
    NEGATIVE_OFFSET
}

// Stand-in for the receipt service's invoice operation enum.
package com.calnelor.receipt.enums;

public enum InvoiceOperationEnum {
    INVOICE_MAKE_OUT(1),
    HC_INVOICE(3);

    private final Integer value;

    InvoiceOperationEnum(Integer value) {
        this.value = value;
    }

    public Integer value() {
        return value;
    }

    public static InvoiceOperationEnum of(Integer value) {
        for (InvoiceOperationEnum operation : values()) {
            if (operation.value.equals(value)) {
                return operation;
            }
        }
        return null;
    }
}

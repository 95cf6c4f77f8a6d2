// Stand-in for the receipt service's runtime exception.
package com.calnelor.receipt.exception;

public class ReceiptRuntimeException extends RuntimeException {
    public ReceiptRuntimeException(String message) {
        super(message);
    }
}

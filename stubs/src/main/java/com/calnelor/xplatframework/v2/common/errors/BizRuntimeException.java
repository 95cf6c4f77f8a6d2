// Stand-in for the host platform's business runtime exception.
package com.calnelor.xplatframework.v2.common.errors;

public class BizRuntimeException extends RuntimeException {
    private String message;

    public BizRuntimeException() {
        super();
    }

    public BizRuntimeException setMessage(String message) {
        this.message = message;
        return this;
    }

    @Override
    public String getMessage() {
        return message;
    }
}

// Stand-in for the host platform's invalid-parameter exception.
package com.calnelor.xplatframework.exception;

public class ParameterInvalidException extends RuntimeException {
    public ParameterInvalidException(String message) {
        super(message);
    }
}

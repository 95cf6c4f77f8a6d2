// Stand-in for the host platform's generic response envelope.
package com.calnelor.xplatframework.model;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class Response<T> {
    public static final Integer OK = 1;
    public static final Integer Fail = 0;

    private Integer code;
    private String message;
    private T result;

    public boolean isOk() {
        return OK.equals(code);
    }

    public static <T> Response<T> ok(String message) {
        return from(OK, message, null);
    }

    public static <T> Response<T> ok(String message, T result) {
        return from(OK, message, result);
    }

    public static <T> Response<T> failed(String message) {
        return from(Fail, message, null);
    }

    public static <T> Response<T> from(Integer code, String message) {
        return from(code, message, null);
    }

    public static <T> Response<T> from(Integer code, String message, T result) {
        Response<T> response = new Response<>();
        response.setCode(code);
        response.setMessage(message);
        response.setResult(result);
        return response;
    }
}

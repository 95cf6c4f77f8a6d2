// Stand-in for the receipt service's response envelope.
package com.calnelor.receipt.vo.response;

import lombok.Data;

@Data
public class Response<T> {
    public static final Integer OK = 1;
    public static final Integer Fail = 0;

    private Integer code;
    private String message;
    private T result;

    public boolean isOk() {
        return OK.equals(code);
    }

    public static <T> Response<T> ok(T result) {
        Response<T> response = new Response<>();
        response.setCode(OK);
        response.setMessage("success");
        response.setResult(result);
        return response;
    }

    public static <T> Response<T> failed(String message) {
        Response<T> response = new Response<>();
        response.setCode(Fail);
        response.setMessage(message);
        return response;
    }
}

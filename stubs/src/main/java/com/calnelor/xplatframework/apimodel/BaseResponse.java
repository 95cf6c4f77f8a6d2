// Stand-in for the host platform's base API response.
package com.calnelor.xplatframework.apimodel;

import lombok.Data;

@Data
public class BaseResponse {
    public static final Integer OK = 1;
    public static final Integer Fail = 0;

    private Integer code;
    private String message;
}

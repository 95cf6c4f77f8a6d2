// Stand-in for the bill service's common update response (code and message).
package com.calnelor.phoenix.bill.client.model;

import com.calnelor.xplatframework.apimodel.BaseResponse;

import lombok.Data;

@Data
public class UpdateCommonResponse {
    private Integer code;
    private String message;

    public static UpdateCommonResponse from(Integer code, String message) {
        UpdateCommonResponse response = new UpdateCommonResponse();
        response.setCode(code);
        response.setMessage(message);
        return response;
    }

    public static UpdateCommonResponse failed(String message) {
        return from(BaseResponse.Fail, message);
    }
}

// Stand-in for the bill service's bill page count response.
package com.calnelor.phoenix.bill.client.model;

import lombok.Data;

@Data
public class BillPageCountResponse {
    private Integer code;
    private String message;
    private BillPageCountResult result;

    public static BillPageCountResponse from(Integer code, String message, BillPageCountResult result) {
        BillPageCountResponse response = new BillPageCountResponse();
        response.setCode(code);
        response.setMessage(message);
        response.setResult(result);
        return response;
    }

    public static BillPageCountResponse from(Integer code, String message) {
        return from(code, message, null);
    }
}

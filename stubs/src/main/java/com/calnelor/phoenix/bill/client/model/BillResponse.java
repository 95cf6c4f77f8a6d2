// Stand-in for the bill service's paged bill list response.
package com.calnelor.phoenix.bill.client.model;

import com.calnelor.phoenix.esutils.bean.ResPageList;

import lombok.Data;

@Data
public class BillResponse {
    private Integer code;
    private String message;
    private ResPageList<OrdSalesbillVO> result;

    public static BillResponse from(Integer code, String message, ResPageList<OrdSalesbillVO> result) {
        BillResponse response = new BillResponse();
        response.setCode(code);
        response.setMessage(message);
        response.setResult(result);
        return response;
    }

    public static BillResponse from(Integer code, String message) {
        return from(code, message, null);
    }
}

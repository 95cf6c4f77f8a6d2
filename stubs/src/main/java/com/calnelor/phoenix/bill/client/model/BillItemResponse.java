// Stand-in for the bill service's paged bill item list response.
package com.calnelor.phoenix.bill.client.model;

import com.calnelor.phoenix.esutils.bean.ResPageList;

import lombok.Data;

@Data
public class BillItemResponse {
    private Integer code;
    private String message;
    private ResPageList<OrdSalesbillItemVO> result;

    public static BillItemResponse from(Integer code, String message, ResPageList<OrdSalesbillItemVO> result) {
        BillItemResponse response = new BillItemResponse();
        response.setCode(code);
        response.setMessage(message);
        response.setResult(result);
        return response;
    }
}

// Stand-in for the bill service's paged bill detail (main plus item) response.
package com.calnelor.phoenix.bill.client.model;

import com.calnelor.phoenix.esutils.bean.ResPageList;

import lombok.Data;

@Data
public class BillDetailResponse {
    public static final Integer OK = 1;

    private Integer code;
    private String message;
    private ResPageList<OrdSalesbillDetailVO> result;

    public static BillDetailResponse from(Integer code, String message, ResPageList<OrdSalesbillDetailVO> result) {
        BillDetailResponse response = new BillDetailResponse();
        response.setCode(code);
        response.setMessage(message);
        response.setResult(result);
        return response;
    }
}

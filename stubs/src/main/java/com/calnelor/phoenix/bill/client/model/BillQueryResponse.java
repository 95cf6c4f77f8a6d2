// Stand-in for the bill service's invoice bill main query response.
package com.calnelor.phoenix.bill.client.model;

import java.util.List;

import lombok.Data;

@Data
public class BillQueryResponse {
    private Integer code;
    private String message;
    private List<InvoiceBillMain> result;

    public static BillQueryResponse fail(String message) {
        BillQueryResponse response = new BillQueryResponse();
        response.setCode(0);
        response.setMessage(message);
        return response;
    }
}

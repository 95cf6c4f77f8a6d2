// Stand-in for the bill service's invoice bill item query response.
package com.calnelor.phoenix.bill.client.model;

import java.util.List;

import lombok.Data;

@Data
public class BillQueryItemResponse {
    public static final Integer OK = 1;
    public static final Integer Fail = 0;

    private Integer code;
    private String message;
    private List<InvoiceBillItem> result;
}

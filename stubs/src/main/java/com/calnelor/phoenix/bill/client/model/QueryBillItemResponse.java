// Stand-in for the bill service's query-bill-items response model.
package com.calnelor.phoenix.bill.client.model;

import lombok.Data;

@Data
public class QueryBillItemResponse {
    private Integer code;
    private String message;
    private QueryBillItemData data;
}

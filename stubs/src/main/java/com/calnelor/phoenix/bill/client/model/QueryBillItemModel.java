// Stand-in for the bill service's query-bill-items-by-bill-no model.
package com.calnelor.phoenix.bill.client.model;

import lombok.Data;

@Data
public class QueryBillItemModel {
    private String salesbillNo;
    private Integer pageNo;
    private Integer pageSize;
}

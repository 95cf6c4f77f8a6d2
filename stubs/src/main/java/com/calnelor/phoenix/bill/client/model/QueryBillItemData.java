// Stand-in for the bill service's query-bill-items result data (total plus page list).
package com.calnelor.phoenix.bill.client.model;

import java.util.List;

import lombok.Data;

@Data
public class QueryBillItemData {
    private Long total;
    private List<BillItemExt> list;
}

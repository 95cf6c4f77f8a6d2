// Stand-in for the bill service's invoice bills-by-batch query request.
package com.calnelor.phoenix.bill.client.model;

import com.calnelor.phoenix.esutils.bean.SearchSort;

import java.util.List;

import lombok.Data;

@Data
public class BillInvoiceBatchQueryRequest {
    private List<BillInvoiceQueryParams> queryParamsList;
    private SearchSort sort;
}

// Stand-in for the bill service's per-batch invoice bill query params.
package com.calnelor.phoenix.bill.client.model;

import lombok.Data;

@Data
public class BillInvoiceQueryParams {
    private Long batchNo;
    private Integer mergeType;
}

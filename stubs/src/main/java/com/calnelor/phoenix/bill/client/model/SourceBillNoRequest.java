// Stand-in for the bill service's query-source-bill-no request model.
package com.calnelor.phoenix.bill.client.model;

import lombok.Data;

@Data
public class SourceBillNoRequest {
    private String salesbillId;
    private String billNo;
}

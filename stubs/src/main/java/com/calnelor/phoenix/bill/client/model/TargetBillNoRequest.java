// Stand-in for the bill service's query-target-bill-no request model.
package com.calnelor.phoenix.bill.client.model;

import lombok.Data;

@Data
public class TargetBillNoRequest {
    private String billId;
}

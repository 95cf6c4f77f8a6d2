// Stand-in for the bill service's split-bill request model.
package com.calnelor.phoenix.bill.client.model;

import lombok.Data;

@Data
public class SplitBillRequest {
    private String salesBillId;
    private String scaleValue;
    private Integer splitByCalcType;
    private Integer splitType;
}

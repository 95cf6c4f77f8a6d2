// Stand-in for the bill service's preview bill item query data (batch no).
package com.calnelor.phoenix.bill.client.model;

import lombok.Data;

@Data
public class UpdatePreviewBillItemQueryData {
    private Long batchNo;
}

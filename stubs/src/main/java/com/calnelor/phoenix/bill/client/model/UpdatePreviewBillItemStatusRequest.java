// Stand-in for the bill service's update-preview-bill-item-status request model.
package com.calnelor.phoenix.bill.client.model;

import java.util.List;

import lombok.Data;

@Data
public class UpdatePreviewBillItemStatusRequest {
    private Integer itemStatus;
    private List<UpdatePreviewBillItemQueryData> queryDataList;
}

// Stand-in for the bill service's merge-bill-items validate/preview request model.
package com.calnelor.phoenix.bill.client.model;

import java.util.List;

import lombok.Data;

@Data
public class MergeBillItemValidatePreviewRequest {
    private List<Long> salesbillItemIdList;
    private Integer negativeDiscountRule;
}

// Stand-in for the bill service's manual merge-bill-items request model.
package com.calnelor.phoenix.bill.client.model;

import java.util.List;

import lombok.Data;

@Data
public class MergeBillItemRequest {
    private Integer quantityPriceResult;
    private Integer negativeDiscountRule;
    private Long selectId;
    private List<Long> salesbillItemIdList;
}

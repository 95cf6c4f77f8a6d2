// Stand-in for the bill service's get-bill-items-list request model.
package com.calnelor.phoenix.bill.client.model;

import lombok.Data;

@Data
public class GetBillItemsListRequest {
    private Long salesBillId;
}

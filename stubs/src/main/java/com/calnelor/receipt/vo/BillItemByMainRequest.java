// Stand-in for the receipt service's query-items-by-bill-ids request.
package com.calnelor.receipt.vo;

import java.util.List;

import lombok.Data;

@Data
public class BillItemByMainRequest {
    private List<Long> billIds;
    private List<Integer> notInStatus;
}

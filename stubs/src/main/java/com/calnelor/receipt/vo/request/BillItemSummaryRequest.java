// Stand-in for the receipt service's bill item query-by-bill-ids request.
package com.calnelor.receipt.vo.request;

import java.util.List;
import lombok.Data;

@Data
public class BillItemSummaryRequest {
    private List<Long> billIds;
    private List<Integer> status;
    private Integer page;
    private Integer size;
    private Long itemId;
}

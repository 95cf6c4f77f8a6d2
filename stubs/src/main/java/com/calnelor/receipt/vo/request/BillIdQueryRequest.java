// Stand-in for the receipt service's bill query-by-ids request.
package com.calnelor.receipt.vo.request;

import com.calnelor.receipt.vo.ReceiptSearchSort;
import java.util.List;
import lombok.Data;

@Data
public class BillIdQueryRequest {
    private List<Long> mainIds;
    private Long sellerGroupId;
    private Integer status;
    private Integer issuedStatus;
    private List<ReceiptSearchSort> searchSorts;
}

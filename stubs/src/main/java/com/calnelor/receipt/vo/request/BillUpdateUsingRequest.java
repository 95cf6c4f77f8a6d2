// Stand-in for the receipt service's bill using-status update request.
package com.calnelor.receipt.vo.request;

import java.util.List;
import lombok.Data;

@Data
public class BillUpdateUsingRequest {
    private List<Long> billIds;
    private Integer usingStatus;
}

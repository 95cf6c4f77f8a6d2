// Stand-in for the receipt service's split invoice preview status request.
package com.calnelor.receipt.vo.request;

import java.util.List;
import lombok.Data;

@Data
public class BillSplitInvPreviewRequest {
    private List<Long> batchNos;
    private Integer status;
}

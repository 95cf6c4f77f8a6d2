// Stand-in for the receipt service's query-items-by-batch-numbers request.
package com.calnelor.receipt.vo;

import java.util.List;

import com.calnelor.receipt.enums.BillInnerFlag;
import lombok.Data;

@Data
public class BillBatchNosRequest {
    private List<Long> batchNos;
    private BillInnerFlag innerFlag;
}

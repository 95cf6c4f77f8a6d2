// Stand-in for the receipt service's pre-invoice batch numbers of bills to abandon.
package com.calnelor.receipt.vo;

import java.util.List;

import lombok.Data;

@Data
public class BillAbandonBatchVo {
    private List<Long> batchNos;
}

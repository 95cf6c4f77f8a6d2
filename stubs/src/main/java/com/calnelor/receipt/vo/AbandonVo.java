// Stand-in for the receipt service's abandon check/abandon result.
package com.calnelor.receipt.vo;

import java.util.List;
import java.util.Set;

import lombok.Data;

@Data
public class AbandonVo {
    private Set<Long> successId;
    private List<BillCheckResult> checkResults;
    private Integer success;
    private Integer fail;
}

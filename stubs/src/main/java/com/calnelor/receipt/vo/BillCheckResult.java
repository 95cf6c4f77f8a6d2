// Stand-in for the receipt service's per-bill check result.
package com.calnelor.receipt.vo;

import lombok.Data;

@Data
public class BillCheckResult {
    private Long billId;
    private String billNo;
    private Integer status;
    private String msg;
}

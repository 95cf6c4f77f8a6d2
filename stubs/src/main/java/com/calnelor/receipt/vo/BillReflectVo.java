// Stand-in for the receipt service's saved-bill id mapping.
package com.calnelor.receipt.vo;

import lombok.Data;

@Data
public class BillReflectVo {
    private Long billId;
    private Long originBillId;
    private Boolean alreadyFlag;
}

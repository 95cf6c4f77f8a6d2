// Stand-in for the receipt service's bill item amount adjust request.
package com.calnelor.receipt.vo.request;

import com.calnelor.receipt.vo.UserInfo;
import java.math.BigDecimal;
import java.util.Map;
import lombok.Data;

@Data
public class BillItemAdjustRequest {
    private Long itemId;
    private BigDecimal amount;
    private BigDecimal amountWithOut;
    private Map<String, Map<String, String>> convertDisplayName;
    private BigDecimal tolerance;
    private UserInfo userInfo;
}

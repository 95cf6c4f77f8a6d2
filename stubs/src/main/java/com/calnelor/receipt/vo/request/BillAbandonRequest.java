// Stand-in for the receipt service's bill abandon request.
package com.calnelor.receipt.vo.request;

import com.calnelor.receipt.vo.UserInfo;
import java.util.List;
import lombok.Data;

@Data
public class BillAbandonRequest {
    private UserInfo userInfo;
    private List<Long> billIds;
}

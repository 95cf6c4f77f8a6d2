// Stand-in for the receipt service's bill history roll back request.
package com.calnelor.receipt.vo.request;

import com.calnelor.receipt.vo.UserInfo;
import lombok.Data;

@Data
public class BillRollBackRequest {
    private Long historyId;
    private Long billId;
    private UserInfo userInfo;
}

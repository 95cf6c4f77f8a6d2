// Stand-in for the receipt service's bill split request.
package com.calnelor.receipt.vo.request;

import com.calnelor.receipt.vo.UserInfo;
import lombok.Data;

@Data
public class SplitRequest {
    private Long billId;
    private String apportion;
    private Integer splitByCalcType;
    private Integer splitType;
    private UserInfo userInfo;
}

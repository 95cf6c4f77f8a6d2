// Stand-in for the receipt service's bill item split request.
package com.calnelor.receipt.vo.request;

import com.calnelor.receipt.vo.SplitItem;
import com.calnelor.receipt.vo.UserInfo;
import java.util.List;
import lombok.Data;

@Data
public class SplitBillItemRequest {
    private Integer splitByCalcType;
    private Integer splitType;
    private Long itemId;
    private UserInfo userInfo;
    private List<SplitItem> splitItems;
}

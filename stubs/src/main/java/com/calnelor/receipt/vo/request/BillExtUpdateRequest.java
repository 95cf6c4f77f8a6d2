// Stand-in for the receipt service's bill extension fields update request.
package com.calnelor.receipt.vo.request;

import com.calnelor.receipt.vo.BillItemUpdateExt;
import com.calnelor.receipt.vo.BillMainUpdateExt;
import com.calnelor.receipt.vo.BillUpdateSearchModel;
import com.calnelor.receipt.vo.UserInfo;
import java.util.Map;
import lombok.Data;

@Data
public class BillExtUpdateRequest {
    private BillItemUpdateExt itemUpdateExt;
    private BillMainUpdateExt mainUpdateExt;
    private BillUpdateSearchModel searchModel;
    private UserInfo userInfo;
    private Map<String, Map<String, String>> convertDisplayName;
}

// Stand-in for the receipt service's bill batch update request.
package com.calnelor.receipt.vo.request;

import com.calnelor.receipt.vo.BillUpdateItem;
import com.calnelor.receipt.vo.BillUpdateMain;
import com.calnelor.receipt.vo.BillUpdateSearchModel;
import com.calnelor.receipt.vo.UserInfo;
import java.util.Map;
import lombok.Data;

@Data
public class BillUpdateRequest {
    private BillUpdateSearchModel searchModel;
    private Map<String, Map<String, String>> convertDisplayName;
    private BillUpdateMain billUpdateMain;
    private BillUpdateItem billUpdateItem;
    private BillUpdateMain oldBillUpdateMain;
    private BillUpdateItem oldBillUpdateItem;
    private UserInfo userInfo;
    private Map<Long, String> invoiceMap;
}

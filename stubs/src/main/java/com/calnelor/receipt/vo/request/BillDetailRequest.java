// Stand-in for the receipt service's bill detail add request.
package com.calnelor.receipt.vo.request;

import com.calnelor.receipt.vo.BillDetail;
import com.calnelor.receipt.vo.PushInfo;
import java.util.List;
import lombok.Data;

@Data
public class BillDetailRequest {
    private List<BillDetail> billDetails;
    private PushInfo pushInfo;
}

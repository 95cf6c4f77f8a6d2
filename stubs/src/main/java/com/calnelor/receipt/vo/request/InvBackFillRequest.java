// Stand-in for the receipt service's invoice back-fill request.
package com.calnelor.receipt.vo.request;

import com.calnelor.receipt.enums.InvoiceOperationEnum;
import com.calnelor.receipt.enums.ReleaseDetailEnum;
import com.calnelor.receipt.vo.UserInfo;
import java.util.List;
import lombok.Data;

@Data
public class InvBackFillRequest {
    private InvoiceOperationEnum operationType;
    private ReleaseDetailEnum releaseDetailEnum;
    private UserInfo userInfo;
    private List<InvMakeOutBackFillRequest> backFillRequests;
}

// Stand-in for the receipt service's bill status update client.
package com.calnelor.adapter.core.client;

import com.calnelor.receipt.vo.request.BillSplitInvPreviewRequest;
import com.calnelor.receipt.vo.response.Response;

public interface ReceiptBillUpdateClient {

    Response<Object> splitInvPreview(String tenantId, BillSplitInvPreviewRequest request);
}

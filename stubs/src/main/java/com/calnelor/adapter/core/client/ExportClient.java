// Stand-in for the receipt service's export client.
package com.calnelor.adapter.core.client;

import com.calnelor.receipt.model.request.ReceiptExportRequest;
import com.calnelor.receipt.vo.response.Response;

public interface ExportClient {

    Response<Object> asyncExport(String groupId, ReceiptExportRequest request);
}

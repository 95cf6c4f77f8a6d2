// Stand-in for the export service: writes the export of the stored bills to a file.
package com.calnelor.stub;

import com.calnelor.adapter.core.client.ExportClient;
import com.calnelor.receipt.model.request.ReceiptExportRequest;
import com.calnelor.receipt.vo.response.Response;
import org.springframework.stereotype.Component;

@Component
public class ExportClientStub implements ExportClient {

    @Override
    public Response<Object> asyncExport(String groupId, ReceiptExportRequest request) {
        throw new UnsupportedOperationException("TODO");
    }
}

// Stand-in for the receipt service's merge tools client.
package com.calnelor.adapter.core.client;

import com.calnelor.receipt.vo.request.MergeToolsRequest;
import com.calnelor.receipt.vo.response.MergeResponse;
import com.calnelor.receipt.vo.response.Response;

public interface ReceiptMergeToolsClient {

    Response<MergeResponse> merge(String tenantId, MergeToolsRequest request);
}

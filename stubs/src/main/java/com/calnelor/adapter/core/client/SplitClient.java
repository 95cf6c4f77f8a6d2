// Stand-in for the receipt service's bill split client.
package com.calnelor.adapter.core.client;

import com.calnelor.receipt.vo.request.SplitBillItemRequest;
import com.calnelor.receipt.vo.request.SplitRequest;
import com.calnelor.receipt.vo.response.Response;

public interface SplitClient {

    Response<Object> split(String tenantId, SplitRequest request);

    Response<Object> splitItem(String tenantId, SplitBillItemRequest request);
}

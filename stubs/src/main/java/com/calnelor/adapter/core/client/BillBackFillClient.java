// Stand-in for the receipt service's invoice back-fill client.
package com.calnelor.adapter.core.client;

import com.calnelor.receipt.vo.request.InvBackFillRequest;
import com.calnelor.receipt.vo.response.Response;

public interface BillBackFillClient {

    Response<Object> invBackFillBill(String tenantId, InvBackFillRequest request);
}

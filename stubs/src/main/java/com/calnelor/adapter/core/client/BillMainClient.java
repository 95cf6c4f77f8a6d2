// Stand-in for the receipt service's bill main client.
package com.calnelor.adapter.core.client;

import com.calnelor.receipt.vo.BillMain;
import com.calnelor.receipt.vo.request.BillMainQueryRequest;
import com.calnelor.receipt.vo.response.Response;

import java.util.List;

public interface BillMainClient {

    Response<List<BillMain>> queryBills(String tenantId, BillMainQueryRequest request);
}

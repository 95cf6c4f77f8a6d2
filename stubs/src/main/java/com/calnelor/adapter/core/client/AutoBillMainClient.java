// Stand-in for the receipt service's auto-entered bill main client.
package com.calnelor.adapter.core.client;

import com.calnelor.receipt.vo.BillMain;
import com.calnelor.receipt.vo.response.Response;

import java.util.List;

public interface AutoBillMainClient {

    Response<List<BillMain>> queryAutoBill(String tenantId, List<Long> billIds);
}

// Stand-in for the receipt service's bill history client.
package com.calnelor.adapter.core.client;

import com.calnelor.receipt.vo.BillHistory;
import com.calnelor.receipt.vo.request.BillRollBackRequest;
import com.calnelor.receipt.vo.response.Response;

import java.util.List;

public interface BillHistoryClient {

    Response<List<BillHistory>> queryHistory(String tenantId, Long billId);

    Response<Object> rollBack(String tenantId, BillRollBackRequest request);
}

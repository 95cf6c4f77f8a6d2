// Stand-in for the receipt service's sales bill detail client.
package com.calnelor.adapter.core.client;

import com.calnelor.receipt.vo.BillReflectVo;
import com.calnelor.receipt.vo.request.BillAdapterSyncRequest;
import com.calnelor.receipt.vo.request.BillDetailRequest;
import com.calnelor.receipt.vo.response.Response;

import java.util.List;

public interface ReceiptSalesBillDetailClient {

    Response<List<BillReflectVo>> newAddBillDetails(String tenantId, BillDetailRequest request);

    Response<Object> adapterSyncData(String tenantId, BillAdapterSyncRequest request);
}

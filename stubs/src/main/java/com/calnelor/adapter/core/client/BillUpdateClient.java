// Stand-in for the receipt service's bill update client.
package com.calnelor.adapter.core.client;

import com.calnelor.receipt.vo.AbandonVo;
import com.calnelor.receipt.vo.BillAdapterRequest;
import com.calnelor.receipt.vo.BillUpdateMainAndRecordHistory;
import com.calnelor.receipt.vo.request.BillAbandonCheckRequest;
import com.calnelor.receipt.vo.request.BillAbandonRequest;
import com.calnelor.receipt.vo.request.BillExtUpdateRequest;
import com.calnelor.receipt.vo.request.BillItemAdjustRequest;
import com.calnelor.receipt.vo.request.BillUpdateRequest;
import com.calnelor.receipt.vo.request.BillUpdateUsingRequest;
import com.calnelor.receipt.vo.response.Response;

import java.util.List;

public interface BillUpdateClient {

    Response<Object> update(String tenantId, BillUpdateRequest request);

    Response<Object> extUpdate(String tenantId, BillExtUpdateRequest request);

    Response<Object> itemAmountAdjust(String tenantId, BillItemAdjustRequest request);

    Response<Object> updateUsingStatus(String tenantId, BillUpdateUsingRequest request);

    Response<Object> adapterUpdate(String tenantId, BillAdapterRequest request);

    Response<Integer> adapterSpecialUpdate(String tenantId, List<Long> billIds);

    Response<Integer> updateMainAndRecordHistory(String tenantId, BillUpdateMainAndRecordHistory request);

    Response<Object> afterPreInvDeleteBillStatus(String tenantId, List<Long> batchNos);

    Response<AbandonVo> abandonBillCheck(String tenantId, BillAbandonCheckRequest request);

    Response<AbandonVo> abandonBill(String tenantId, BillAbandonRequest request);
}

// Stand-in for the receipt service's bill main client.
package com.calnelor.adapter.core.client;

import com.calnelor.receipt.vo.BillMain;
import com.calnelor.receipt.vo.request.BillIdQueryRequest;
import com.calnelor.receipt.vo.request.BillMainQueryRequest;
import com.calnelor.receipt.vo.request.BillMergeRequest;
import com.calnelor.receipt.vo.request.BillNoQueryRequest;
import com.calnelor.receipt.vo.request.BillSearchModel;
import com.calnelor.receipt.vo.response.AsyncMergeResponse;
import com.calnelor.receipt.vo.response.MergeResponse;
import com.calnelor.receipt.vo.response.ResSummary;
import com.calnelor.receipt.vo.response.Response;

import java.util.List;

public interface BillMainClient {

    Response<List<BillMain>> queryBills(String tenantId, BillMainQueryRequest request);

    Response<List<BillMain>> queryBillsByIds(String tenantId, BillIdQueryRequest request);

    Response<List<BillMain>> queryBillsByNos(String tenantId, List<BillNoQueryRequest> requests);

    Response<List<BillMain>> queryAutoBillOrBills(String tenantId, List<Long> billIds);

    Response<List<Long>> queryBillIdsByBatchNos(String tenantId, List<Long> batchNos);

    Response<List<ResSummary>> summary(String tenantId, BillSearchModel model);

    Response<MergeResponse> merge(String tenantId, BillMergeRequest request);

    Response<MergeResponse> mergeAuto(String tenantId, BillMergeRequest request);

    Response<MergeResponse> mergeAutoBatch(String tenantId, List<BillMergeRequest> requests);

    Response<AsyncMergeResponse> mergeAutoBatchAsync(String tenantId, List<BillMergeRequest> requests);
}

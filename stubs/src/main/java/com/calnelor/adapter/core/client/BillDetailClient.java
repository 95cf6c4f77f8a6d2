// Stand-in for the receipt service's bill detail client.
package com.calnelor.adapter.core.client;

import com.calnelor.phoenix.esutils.bean.SearchSort;
import com.calnelor.receipt.vo.BillDetail;
import com.calnelor.receipt.vo.response.Response;

import java.util.List;

public interface BillDetailClient {

    Response<List<BillDetail>> queryBillByMergeType(String tenantId, int mergeType, Long batchNo, SearchSort sort);

    Response<List<BillDetail>> queryBillDetailByBatchNo(String tenantId, Long batchNo);
}

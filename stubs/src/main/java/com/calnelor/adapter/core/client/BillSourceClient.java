// Stand-in for the receipt service's bill source client.
package com.calnelor.adapter.core.client;

import com.calnelor.receipt.vo.BillPrimitiveRel;
import com.calnelor.receipt.vo.BillSource;
import com.calnelor.receipt.vo.request.BillSourceRelQueryRequest;
import com.calnelor.receipt.vo.response.Response;

import java.util.List;
import java.util.Map;

public interface BillSourceClient {

    Response<List<BillSource>> queryBillSource(String tenantId, BillSourceRelQueryRequest request);

    Response<List<BillSource>> querySourceRelationByBatchNo(String tenantId, Long batchNo);

    Response<Map<Long, List<BillPrimitiveRel>>> queryBillPrimitiveSourceRel(String tenantId, List<Long> billItemIds);
}

// Stand-in for the receipt service's bill relation client.
package com.calnelor.adapter.core.client;

import com.calnelor.receipt.vo.BillItem;
import com.calnelor.receipt.vo.BillRelation;
import com.calnelor.receipt.vo.response.Response;

import java.util.List;

public interface BillRelationClient {

    Response<List<BillRelation>> queryRelation(String tenantId, Long batchNo);

    Response<List<BillItem>> queryOriginBillItem(String tenantId, Long batchNo);
}

// Stand-in for the receipt service's bill update API.
package com.calnelor.receipt.api;

import com.calnelor.receipt.vo.response.Response;

import java.util.List;

public interface BillUpdateApi {

    Response<Object> afterPreInvDeleteBillStatus(String tenantId, List<Long> batchNos);
}

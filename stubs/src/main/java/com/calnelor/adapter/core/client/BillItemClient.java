// Stand-in for the receipt service's bill item client.
package com.calnelor.adapter.core.client;

import com.calnelor.receipt.vo.BillAbandonBatchVo;
import com.calnelor.receipt.vo.BillBatchNosRequest;
import com.calnelor.receipt.vo.BillItem;
import com.calnelor.receipt.vo.BillItemByMainRequest;
import com.calnelor.receipt.vo.request.BillItemSummaryRequest;
import com.calnelor.receipt.vo.response.PageResp;
import com.calnelor.receipt.vo.response.Response;

import java.util.List;

public interface BillItemClient {

    Response<List<BillItem>> queryBillItem(String tenantId, List<Long> itemIds);

    Response<List<BillItem>> queryBillItemByBillId(String tenantId, List<Long> billIds);

    Response<List<BillItem>> queryBillItemByBillIdAndBatchNo(String tenantId, List<Long> billIds, Long batchNo);

    Response<List<BillItem>> queryBillItemByBatchNo(String tenantId, Long batchNo);

    Response<List<BillItem>> queryByPage(String tenantId, BillItemSummaryRequest request);

    Response<Long> countByBillIds(String tenantId, BillItemSummaryRequest request);

    Response<List<BillItem>> queryByMainId(String tenantId, BillItemByMainRequest request);

    Response<List<BillItem>> getDeletedByBillId(String tenantId, Long salesBillId);

    Response<List<BillItem>> getSourceDeleteItemsByNewBillId(String tenantId, Long salesBillId);

    Response<PageResp<BillItem>> getByNo(String tenantId, String salesbillNo, Integer pageNo, Integer pageSize);

    Response<List<BillItem>> queryItemsByBatchNoAnFlag(String tenantId, BillBatchNosRequest request);

    Response<BillAbandonBatchVo> queryAbandonBatchNo(String tenantId, List<Long> billIds);
}

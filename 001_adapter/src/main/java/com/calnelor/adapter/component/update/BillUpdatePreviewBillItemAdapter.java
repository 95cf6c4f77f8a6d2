/*
 * Turns a request to update preview bill item status into a call that moves the affected batches
 * into split-invoice preview. The request is read from the "request" parameter, and its query rows
 * are reduced to a set of batch numbers. That set is sent to the bill update client with the
 * requested status, and the client's response is not read.
 */
package com.calnelor.adapter.component.update;

import com.calnelor.adapter.core.client.ReceiptBillUpdateClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.phoenix.bill.client.model.UpdatePreviewBillItemQueryData;
import com.calnelor.phoenix.bill.client.model.UpdatePreviewBillItemStatusRequest;
import com.calnelor.receipt.vo.request.BillSplitInvPreviewRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BillUpdatePreviewBillItemAdapter implements IAdapter<AdapterParams, Object> {

    private static final Logger log = LoggerFactory.getLogger(BillUpdatePreviewBillItemAdapter.class);

    @Autowired
    private ReceiptBillUpdateClient billUpdateClient;

    @Override
    public Object process(AdapterParams adapterParams) {
        String tenantId = adapterParams.getTenantId();
        // The cast assumes the caller put an UpdatePreviewBillItemStatusRequest under "request";
        // any other type throws ClassCastException, and a missing entry gives null and then
        // NullPointerException.
        UpdatePreviewBillItemStatusRequest request = (UpdatePreviewBillItemStatusRequest) adapterParams.getParams().get("request");
        Integer itemStatus = request.getItemStatus();
        List<UpdatePreviewBillItemQueryData> queryDataList = request.getQueryDataList();
        // Collecting into a set drops repeated batches, so rows with batch numbers 7, 7 and 9 give
        // {7, 9}. No order is guaranteed, and a null query list throws NullPointerException.
        Set<Long> batchNos = queryDataList.stream().map(q -> q.getBatchNo()).collect(Collectors.toSet());

        BillSplitInvPreviewRequest preInvRequest = new BillSplitInvPreviewRequest();
        preInvRequest.setBatchNos(new ArrayList<>(batchNos));
        preInvRequest.setStatus(itemStatus); // 开票状态

        // 更新批次的状态到拆票预览
        billUpdateClient.splitInvPreview(tenantId, preInvRequest);

        // Returns an empty Optional whatever the client does; the caller learns of failure only if
        // splitInvPreview throws.
        return Optional.empty();
    }

    public String adapterName() {
        return "updatePreviewBillItemStatus";
    }
}

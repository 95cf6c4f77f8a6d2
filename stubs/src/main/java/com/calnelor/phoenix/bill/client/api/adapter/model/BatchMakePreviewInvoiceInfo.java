// Stand-in for the bill adapter API's per-batch preview invoice info.
package com.calnelor.phoenix.bill.client.api.adapter.model;

import com.calnelor.phoenix.bill.client.model.PurchaseInfo;

import java.util.List;

import lombok.Data;

@Data
public class BatchMakePreviewInvoiceInfo {
    private BatchNoMergeInfo batchNoMergeInfo;
    private Long ruleId;
    private List<Long> batchSalesbillItemIdList;
    private Long salesbillId;
    private PurchaseInfo purchaseInfo;
}

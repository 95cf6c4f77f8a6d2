// Stand-in for the receipt service's invoice make-out back-fill entry.
package com.calnelor.receipt.vo.request;

import com.calnelor.receipt.vo.InvRelationBillItemInfo;
import java.util.List;
import lombok.Data;

@Data
public class InvMakeOutBackFillRequest {
    private Integer invoiceOrigin;
    private Long batchNo;
    private Long invoiceId;
    private String invoiceNo;
    private String invoiceCode;
    private List<InvRelationBillItemInfo> invRelationBillItemInfos;
}

// Stand-in for the seller invoice client's split-and-make-out request for one batch.
package com.calnelor.seller.invoice.client.model;

import com.calnelor.seller.config.client.parse.BaseRuleBean;

import java.util.List;

import lombok.Data;

@Data
public class SplitPreInvoiceRequest {
    private Long batchNo;
    private Integer mergeType;
    private Integer splitType;
    private String terminalCode;
    private String terminalName;
    private String operatorUser;
    private String makingReason;
    private List<Long> autoMakesalesBillIds;
    private BillInfo billInfo;
    private BaseRuleBean splitRule;
}

// Stand-in for the bill service's get-invoice-split-rule request model.
package com.calnelor.phoenix.bill.client.model;

import lombok.Data;

@Data
public class GetInvoiceSplitRuleRequest {
    private String associationConditionConfirm;
    private String loanItem;
    private String autoMergeMode;
    private String taxInvoiceSource;
}

// Stand-in for the receipt service's blue invoice bill count request.
package com.calnelor.receipt.vo;

import java.util.List;

import lombok.Data;

@Data
public class ReceiptCountRequest {
    private String tenantId;
    private String originInvoiceNo;
    private String originInvoiceCode;
    private List<ReceiptBlueInvoiceInfo> blueInvoiceInfos;
}

// Stand-in for the bill service's blue invoice bill count request.
package com.calnelor.phoenix.bill.client.model;

import java.util.List;

import lombok.Data;

@Data
public class BillCountRequest {
    private String tenantId;
    private String originInvoiceCode;
    private String originInvoiceNo;
    private List<BlueInvoiceInfo> blueInvoiceInfoList;

    @Data
    public static class BlueInvoiceInfo {
        private String originInvoiceNo;
        private String originInvoiceCode;
        private Integer count;
    }
}

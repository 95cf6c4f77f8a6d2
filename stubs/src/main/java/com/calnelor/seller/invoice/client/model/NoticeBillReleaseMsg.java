// Stand-in for the seller invoice client's invoice release notice.
package com.calnelor.seller.invoice.client.model;

import java.util.List;

import lombok.Data;

@Data
public class NoticeBillReleaseMsg {
    private Long batchNo;
    private Long invoiceId;
    private String invoiceNo;
    private String invoiceCode;
    private Integer invoiceOrigin;
    private List<DetailInfo> detailInfoList;
    private InvoiceOperation operationType;
    private PreInvoiceReleaseType preInvoiceReleaseType;
}

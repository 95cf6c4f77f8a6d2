// Stand-in for the bill repository's sales bill history table row.
package com.calnelor.phoenix.bill.repository.model;

import java.util.Date;

import lombok.Data;

@Data
public class OrdSalesbillHistoryEntity {
    private Long salesbillHistoryId;
    private Long actionBatch;
    private Long sourceSalesbillId;
    private String operateContext;
    private String opreateUserName;
    private Long operateUserId;
    private String action;
    private Date operateTime;
}

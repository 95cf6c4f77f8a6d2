// Stand-in for the bill service's bill history view model.
package com.calnelor.phoenix.bill.client.model;

import lombok.Data;

@Data
public class BillHistoryVO {
    private String id;
    private String action;
    private String operationDesc;
    private String operationContent;
    private String operationUserName;
    private String operationTime;
    private Integer canRollBack;
}

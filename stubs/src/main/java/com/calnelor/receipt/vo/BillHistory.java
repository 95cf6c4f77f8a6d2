// Stand-in for the receipt service's bill history record.
package com.calnelor.receipt.vo;

import lombok.Data;

@Data
public class BillHistory {
    private String id;
    private String batch;
    private String billId;
    private String content;
    private String action;
    private String rollbackFlag;
    private String createTime;
    private Long createUser;
    private String createUserName;
    private String updateTime;
    private Long updateUser;
    private String updateUserName;
}

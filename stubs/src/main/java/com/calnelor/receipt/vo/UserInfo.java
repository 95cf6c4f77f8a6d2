// Stand-in for the receipt service's operator info.
package com.calnelor.receipt.vo;

import lombok.Data;

@Data
public class UserInfo {
    private Long groupId;
    private Long userId;
    private String userName;
}

// Stand-in for the host platform's current-user model.
package com.calnelor.xplatframework.apimodel;

import lombok.Data;

@Data
public class UserInfo {
    private Long groupId;
    private Long userId;
    private String userName;
    private Long orgId;
    private String orgCode;
    private String mobile;
}

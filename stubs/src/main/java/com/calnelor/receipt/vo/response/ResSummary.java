// Stand-in for the receipt service's bill summary entry.
package com.calnelor.receipt.vo.response;

import lombok.Data;

@Data
public class ResSummary {
    private String ename;
    private String code;
    private Long count;
    private String name;
    private String resourceCode;
}

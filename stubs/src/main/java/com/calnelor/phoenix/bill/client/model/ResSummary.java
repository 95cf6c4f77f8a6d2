// Stand-in for the bill service's bill summary entry.
package com.calnelor.phoenix.bill.client.model;

import lombok.Data;

@Data
public class ResSummary {
    private String ename;
    private String code;
    private Long count;
    private String name;
    private String resourceCode;
}

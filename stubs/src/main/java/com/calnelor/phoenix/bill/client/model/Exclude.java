// Stand-in for the bill service's selection exclude model (bill id with item-level includes/excludes).
package com.calnelor.phoenix.bill.client.model;

import java.util.List;

import lombok.Data;

@Data
public class Exclude {
    private String salesbillId;
    private Boolean isAllSelected;
    private List<String> includes;
    private List<String> excludes;
}

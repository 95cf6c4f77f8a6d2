// Stand-in for the bill service's bill selection (abandon) request.
package com.calnelor.phoenix.bill.client.model;

import java.util.List;

import lombok.Data;

@Data
public class BillRequest {
    private BillSearchModel conditions;
    private Boolean confirmFlag;
    private Boolean isAllSelected;
    private List<Long> includes;
    private List<Long> excludes;
    private String desc;
}

// Stand-in for the bill service's selected bill statistics request.
package com.calnelor.phoenix.bill.client.model;

import java.util.List;

import lombok.Data;

@Data
public class BillStatisticsRequest {
    private Boolean isAllSelected;
    private List<Include> includes;
    private List<Exclude> excludes;
}

// Stand-in for the bill service's overall/selected bill statistics model.
package com.calnelor.phoenix.bill.client.model;

import lombok.Data;

@Data
public class SelectedBizorderStatistics {
    private BillPageCountResult allStatistics;
    private BillPageCountResult selectedStatistics;
}

// Stand-in for the receipt service's update-bills-and-record-history request.
package com.calnelor.receipt.vo;

import java.util.List;

import lombok.Data;

@Data
public class BillUpdateMainAndRecordHistory {
    private List<Long> billIds;
    private BillMain billMain;
    private List<BillHistory> histories;
}

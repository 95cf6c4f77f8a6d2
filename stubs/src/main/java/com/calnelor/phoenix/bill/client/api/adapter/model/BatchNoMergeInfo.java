// Stand-in for the bill adapter API's batch number and merge type pair.
package com.calnelor.phoenix.bill.client.api.adapter.model;

import lombok.Data;

@Data
public class BatchNoMergeInfo {
    private Long batchNo;
    private Integer mergeType;
}

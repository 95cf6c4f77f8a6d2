// Stand-in for the receipt service's item search result with aggregations.
package com.calnelor.receipt.vo;

import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class BillItemAggResult {
    private Long total;
    private List<Map<String, Object>> datas;
    private Map<String, Object> aggregations;
}

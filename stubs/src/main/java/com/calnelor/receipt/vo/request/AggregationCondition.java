// Stand-in for the receipt service's search aggregation condition.
package com.calnelor.receipt.vo.request;

import com.calnelor.receipt.enums.AggregationTypeEnum;
import lombok.Data;

@Data
public class AggregationCondition {
    private AggregationTypeEnum aggregationTypeEnum;
    private String key;
    private String filed;
}

// Stand-in for the receipt service's search aggregation type enum.
package com.calnelor.receipt.enums;

public enum AggregationTypeEnum {
    sum,
    cardinality
}

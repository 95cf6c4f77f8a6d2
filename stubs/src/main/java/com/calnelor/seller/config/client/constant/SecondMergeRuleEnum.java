// Stand-in for the seller config client's rule on negative second-merge results.
package com.calnelor.seller.config.client.constant;

public enum SecondMergeRuleEnum {
    SECOND_MERGE_RESULT_NEGATIVE,
    SECOND_MERGE_RESULT_NO_NEGATIVE
}

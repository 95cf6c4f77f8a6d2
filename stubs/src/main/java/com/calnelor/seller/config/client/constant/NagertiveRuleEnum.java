// Stand-in for the seller config client's negative line merge rule.
package com.calnelor.seller.config.client.constant;

public enum NagertiveRuleEnum {
    positive_negative_not_merge(0),
    positive_negative_merge(1),
    negative_to_outer_discount(2);

    private final Integer value;

    NagertiveRuleEnum(Integer value) {
        this.value = value;
    }

    public Integer getvalue() {
        return value;
    }
}

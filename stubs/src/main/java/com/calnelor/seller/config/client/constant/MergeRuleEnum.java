// Stand-in for the seller config client's item merge rule.
package com.calnelor.seller.config.client.constant;

public enum MergeRuleEnum {
    quantity_add,
    quantity_merge_To_One,
    no_quantity_no_Price,
    save_price
}

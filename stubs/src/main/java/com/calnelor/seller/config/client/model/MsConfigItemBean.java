// Stand-in for the seller config client's single configuration item.
package com.calnelor.seller.config.client.model;

import lombok.Data;

@Data
public class MsConfigItemBean {
    /** The rule property the item sets, e.g. "autoMergeFlag" or "mergerCondition". */
    private String itemKey;
    /** The value as text; lists of fields are JSON arrays. */
    private String itemValue;
}

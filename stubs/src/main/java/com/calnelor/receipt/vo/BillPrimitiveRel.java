// Stand-in for the receipt service's item-to-original-item relation.
package com.calnelor.receipt.vo;

import lombok.Data;

@Data
public class BillPrimitiveRel {
    private String originItemId;
}

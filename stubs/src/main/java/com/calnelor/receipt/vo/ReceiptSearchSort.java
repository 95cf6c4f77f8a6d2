// Stand-in for the receipt service's search sort tree.
package com.calnelor.receipt.vo;

import java.util.List;

import lombok.Data;

@Data
public class ReceiptSearchSort {
    private String fieldName;
    private String sort;
    private ReceiptSearchSort mainSort;
    private List<ReceiptSearchSort> searchSort;
}

// Stand-in for the receipt service's combination/merge condition field.
package com.calnelor.receipt.dto.config;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class CombinationField {
    private FieldType type;
    private String field;

    public enum FieldType {
        MAIN,
        ITEM,
        ITEM_PRIORITY
    }
}

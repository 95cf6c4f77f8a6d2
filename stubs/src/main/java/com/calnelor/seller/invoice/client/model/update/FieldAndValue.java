// Stand-in for the seller invoice client's extension field name and value pair.
package com.calnelor.seller.invoice.client.model.update;

import lombok.Data;

@Data
public class FieldAndValue {
    private String fieldName;
    private String fieldValue;
}

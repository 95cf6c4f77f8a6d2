// Stand-in for the seller invoice client's request to sync extension fields to pre-invoices and invoices.
package com.calnelor.seller.invoice.client.model.update;

import java.util.List;

import lombok.Data;

@Data
public class UpdatePreInvoiceAndInvoiceExtFieldsRequest {
    private List<Long> billIds;
    private List<Long> billItemIds;
    private List<FieldAndValue> mainFieldMessages;
    private List<FieldAndValue> itemFieldMessages;
}

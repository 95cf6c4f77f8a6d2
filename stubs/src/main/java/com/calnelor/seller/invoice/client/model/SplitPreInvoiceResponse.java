// Stand-in for the seller invoice client's split-and-make-out response.
package com.calnelor.seller.invoice.client.model;

import lombok.Data;

@Data
public class SplitPreInvoiceResponse {
    private String taskId;
}

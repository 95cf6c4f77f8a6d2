// Stand-in for the bill service's make-out-invoice request model.
package com.calnelor.phoenix.bill.client.model;

import lombok.Data;

@Data
public class MakeoutInvoiceRequest {
}

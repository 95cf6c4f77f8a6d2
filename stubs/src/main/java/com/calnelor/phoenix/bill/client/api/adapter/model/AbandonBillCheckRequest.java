// Stand-in for the bill adapter API's payable-bill abandon pre-check request.
package com.calnelor.phoenix.bill.client.api.adapter.model;

import java.util.List;

import lombok.Data;

@Data
public class AbandonBillCheckRequest {
    private List<String> salesbillNos;
    private String sellerTaxNo;
    private String purchaserTaxNo;
}

// Stand-in for the bill service's bill main ext info query response.
package com.calnelor.phoenix.bill.client.model;

import java.util.List;

import lombok.Data;

@Data
public class BillInfoQueryResponse {
    private Integer code;
    private String message;
    private List<InvoiceBillMainExt> result;
}

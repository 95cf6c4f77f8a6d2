// Stand-in for the bill service's bill summary response.
package com.calnelor.phoenix.bill.client.model;

import java.util.List;

import lombok.Data;

@Data
public class BillSummaryResponse {
    private Integer code;
    private String message;
    private List<ResSummary> result;
}

// Stand-in for the bill service's query-target-bill-no response model.
package com.calnelor.phoenix.bill.client.model;

import java.util.List;

import lombok.Data;

@Data
public class TargetBillNoResponse {
    private Integer code;
    private String message;
    private List<String> billNoList;
}

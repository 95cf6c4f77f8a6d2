// Stand-in for the bill service's bill source relationship query response.
package com.calnelor.phoenix.bill.client.model;

import java.util.List;

import lombok.Data;

@Data
public class BillSourceResponse {
    public static final Integer OK = 1;
    public static final Integer Fail = 0;

    private Integer code;
    private String message;
    private List<BillSourceRelationship> result;
}

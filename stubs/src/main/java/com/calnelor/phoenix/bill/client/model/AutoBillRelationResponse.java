// Stand-in for the bill service's auto merge relationship query response.
package com.calnelor.phoenix.bill.client.model;

import java.util.List;

import lombok.Data;

@Data
public class AutoBillRelationResponse {
    private Integer code;
    private String message;
    private List<AutoBillRelationship> relationshipList;
}

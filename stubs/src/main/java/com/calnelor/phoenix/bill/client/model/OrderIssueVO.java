// Stand-in for the bill service's order issue view model (bill id with item ids).
package com.calnelor.phoenix.bill.client.model;

import java.util.List;

import lombok.Data;

@Data
public class OrderIssueVO {
    private Long id;
    private List<Long> itemIds;
}

// Stand-in for the bill service's simple bill item list response.
package com.calnelor.phoenix.bill.client.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class SimpleBillItemResponse {
    private Integer code;
    private String message;
    private List<SimpleBillItem> result = new ArrayList<>();

    public void addItem(List<SimpleBillItem> items) {
        if (items != null) {
            if (result == null) {
                result = new ArrayList<>();
            }
            result.addAll(items);
        }
    }
}

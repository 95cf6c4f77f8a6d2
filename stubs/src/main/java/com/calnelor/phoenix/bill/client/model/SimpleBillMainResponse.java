// Stand-in for the bill service's simple bill main list response.
package com.calnelor.phoenix.bill.client.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class SimpleBillMainResponse {
    private Integer code;
    private String message;
    private List<SimpleBillMain> result = new ArrayList<>();

    public void addBillMain(List<SimpleBillMain> billMains) {
        if (billMains != null) {
            if (result == null) {
                result = new ArrayList<>();
            }
            result.addAll(billMains);
        }
    }
}

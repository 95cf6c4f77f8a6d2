// Stand-in for the bill service's make-out-invoice response model.
package com.calnelor.phoenix.bill.client.model;

import com.calnelor.xplatframework.apimodel.AsyncModel;

import lombok.Data;

@Data
public class MakeOutInvoiceResponse {
    private Integer code;
    private String message;
    private AsyncModel result;

    public MakeOutInvoiceResponse code(Integer code) {
        this.code = code;
        return this;
    }
}

// Stand-in for the bill service's bills-by-batch-numbers query response.
package com.calnelor.phoenix.bill.client.model;

import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class BillBatchQueryResponse {
    private Integer code;
    private String message;
    private List<Long> batchNos;
    private Map<Long, List<InvoiceBillMain>> result;

    public static BillBatchQueryResponse ok(List<Long> batchNos, String message, Map<Long, List<InvoiceBillMain>> result) {
        BillBatchQueryResponse response = new BillBatchQueryResponse();
        response.setCode(1);
        response.setMessage(message);
        response.setBatchNos(batchNos);
        response.setResult(result);
        return response;
    }

    public static BillBatchQueryResponse fail(List<Long> batchNos, String message) {
        BillBatchQueryResponse response = new BillBatchQueryResponse();
        response.setCode(0);
        response.setMessage(message);
        response.setBatchNos(batchNos);
        return response;
    }
}

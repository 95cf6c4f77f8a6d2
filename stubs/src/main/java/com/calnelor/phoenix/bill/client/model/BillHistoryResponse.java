// Stand-in for the bill service's bill history query response.
package com.calnelor.phoenix.bill.client.model;

import java.util.List;

import lombok.Data;

@Data
public class BillHistoryResponse {
    private Integer code;
    private List<BillHistoryVO> result;
}

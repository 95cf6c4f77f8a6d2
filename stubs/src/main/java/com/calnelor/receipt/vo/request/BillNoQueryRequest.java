// Stand-in for the receipt service's bill query-by-numbers request.
package com.calnelor.receipt.vo.request;

import java.util.List;
import lombok.Data;

@Data
public class BillNoQueryRequest {
    private String sellerTaxNo;
    private Long sellerGroupId;
    private List<String> billNos;
    private List<Integer> status;
    private Integer issuedStatus;
}

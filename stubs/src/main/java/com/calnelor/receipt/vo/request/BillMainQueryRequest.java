// Stand-in for the receipt service's bill main query request.
package com.calnelor.receipt.vo.request;

import java.util.List;
import lombok.Data;

@Data
public class BillMainQueryRequest {
    private List<Long> billIds;
    private List<String> billNos;
}

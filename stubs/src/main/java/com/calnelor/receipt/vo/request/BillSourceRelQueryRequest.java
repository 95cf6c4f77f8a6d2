// Stand-in for the receipt service's bill source relation query request.
package com.calnelor.receipt.vo.request;

import java.util.List;
import lombok.Data;

@Data
public class BillSourceRelQueryRequest {
    private List<Long> targetBillIds;
}

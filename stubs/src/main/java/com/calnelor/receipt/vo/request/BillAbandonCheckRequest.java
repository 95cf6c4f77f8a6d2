// Stand-in for the receipt service's bill abandon check request.
package com.calnelor.receipt.vo.request;

import com.calnelor.receipt.vo.BillAbandonSearchModel;
import lombok.Data;

@Data
public class BillAbandonCheckRequest {
    private BillAbandonSearchModel searchModel;
}

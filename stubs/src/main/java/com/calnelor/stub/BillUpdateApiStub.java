// Stand-in for the receipt service's bill update API, working on the receipt stand-in's store.
package com.calnelor.stub;

import com.calnelor.receipt.api.BillUpdateApi;
import com.calnelor.receipt.vo.response.Response;
import java.util.List;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BillUpdateApiStub implements BillUpdateApi {

    @Autowired
    private ReceiptServiceStub receipt;

    @Override
    public Response<Object> afterPreInvDeleteBillStatus(String tenantId, List<Long> batchNos) {
        return receipt.afterPreInvDeleteBillStatus(tenantId, batchNos);
    }
}

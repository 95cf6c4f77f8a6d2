// Stand-in for the receipt service's bill update API, working on the receipt stand-in's store.
package com.calnelor.stub;

import com.calnelor.receipt.api.BillUpdateApi;
import com.calnelor.receipt.vo.BillDetail;
import com.calnelor.receipt.vo.BillItem;
import com.calnelor.receipt.vo.response.Response;
import java.util.List;
import java.util.stream.Collectors;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BillUpdateApiStub implements BillUpdateApi {

    @Autowired
    private ReceiptServiceStub receipt;

    @Override
    public Response<Object> afterPreInvDeleteBillStatus(String tenantId, List<Long> batchNos) {
        // the pre-invoices of the batches are gone: their items are free again and the merged ones dropped
        List<BillItem> released = receipt.store(tenantId).items.values().stream()
                .filter(item -> batchNos.contains(item.getBatchNo())).collect(Collectors.toList());
        released.forEach(item -> item.setBatchNo(null));
        receipt.records(tenantId, BillDetail.class).removeIf(merged -> batchNos.contains(merged.getItems().get(0).getBatchNo()));
        return Response.ok(released.size());
    }
}

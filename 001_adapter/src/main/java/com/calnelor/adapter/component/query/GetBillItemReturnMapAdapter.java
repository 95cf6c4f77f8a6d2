/*
 * Loads the items of the given batches that are flagged as outer data and regroups them for bill
 * splitting. Batch numbers come from the "batchNos" parameter, and the items are fetched through
 * BillItemClient and converted to the seller invoice BillItem model. They are returned in a
 * SplitBillItemVo that pairs the items grouped by batch number with the distinct sales bill ids
 * involved. It differs from GetBillAutoItemReturnMapAdapter only in the parameter key and in
 * asking for OUTER_DATA.
 */
package com.calnelor.adapter.component.query;

import com.calnelor.adapter.core.client.BillItemClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.mapstruct.SellerBillItemMapper;
import com.calnelor.phoenix.bill.client.model.SplitBillItemVo;
import com.calnelor.receipt.enums.BillInnerFlag;
import com.calnelor.receipt.vo.BillBatchNosRequest;
import com.calnelor.receipt.vo.BillItem;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * getBillItemReturnMap.
 */
@Component
public class GetBillItemReturnMapAdapter implements IAdapter<AdapterParams, Object> {

    @Autowired
    private BillItemClient itemClient;

    @Autowired
    private SellerBillItemMapper billItemMapper;

    @Override
    public Object process(AdapterParams adapterParams) {
        String tenantId = adapterParams.getTenantId();
        Map<String, Object> params = adapterParams.getParams();
        List<Long> batchNos = (List<Long>) params.get("batchNos");
        BillBatchNosRequest nosRequest = new BillBatchNosRequest();
        nosRequest.setBatchNos(batchNos);
        nosRequest.setInnerFlag(BillInnerFlag.OUTER_DATA);
        List<BillItem> items = itemClient.queryItemsByBatchNoAnFlag(tenantId, nosRequest).getResult();
        List<com.calnelor.seller.invoice.client.model.BillItem> billItems = billItemMapper.toBillItems(items);

        List<Long> billIds = billItems.stream().map(i -> Long.valueOf(i.getSalesbillId())).distinct().collect(Collectors.toList());
        // Collectors.groupingBy throws NullPointerException if any item has a null batch number,
        // because keys may not be null. Items in each group keep their list order.
        Map<Long, List<com.calnelor.seller.invoice.client.model.BillItem>> itemsByBatchNo = billItems.stream().collect(Collectors.groupingBy(k -> k.getBatchNo()));

        return new SplitBillItemVo(itemsByBatchNo, billIds);
    }

    public String adapterName() {
        return "getBillItemReturnMap";
    }
}

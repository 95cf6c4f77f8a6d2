/*
 * Loads the items of the given automatic batches that are flagged as inner data and regroups them
 * for bill splitting. Batch numbers come from the "autoBatchNos" parameter, and the items are
 * fetched through BillItemClient and converted to the seller invoice BillItem model. They are
 * returned in a SplitBillItemVo that holds the items grouped by batch number and the distinct
 * sales bill ids they belong to. It differs from GetBillItemReturnMapAdapter only in the parameter
 * key and in asking for INNER_DATA.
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
 * getBillAutoItemReturnMap.
 */
@Component
public class GetBillAutoItemReturnMapAdapter implements IAdapter<AdapterParams, Object> {

    @Autowired
    private BillItemClient itemClient;

    @Autowired
    private SellerBillItemMapper billItemMapper;

    @Override
    public Object process(AdapterParams adapterParams) {
        String tenantId = adapterParams.getTenantId();
        Map<String, Object> params = adapterParams.getParams();
        List<Long> autoBatchNos = (List<Long>) params.get("autoBatchNos");
        BillBatchNosRequest nosRequest = new BillBatchNosRequest();
        nosRequest.setBatchNos(autoBatchNos);
        nosRequest.setInnerFlag(BillInnerFlag.INNER_DATA);
        List<BillItem> items = itemClient.queryItemsByBatchNoAnFlag(tenantId, nosRequest).getResult();
        List<com.calnelor.seller.invoice.client.model.BillItem> billItems = billItemMapper.toBillItems(items);

        // Example: items from bills 7, 7 and 9 give billIds [7, 9], kept in the order they were
        // first seen.
        List<Long> billIds = billItems.stream().map(i -> Long.valueOf(i.getSalesbillId())).distinct().collect(Collectors.toList());
        Map<Long, List<com.calnelor.seller.invoice.client.model.BillItem>> itemsByBatchNo = billItems.stream().collect(Collectors.groupingBy(k -> k.getBatchNo()));

        return new SplitBillItemVo(itemsByBatchNo, billIds);
    }

    public String adapterName() {
        return "getBillAutoItemReturnMap";
    }
}

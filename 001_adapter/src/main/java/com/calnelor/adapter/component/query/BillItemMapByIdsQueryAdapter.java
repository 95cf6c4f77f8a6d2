/*
 * Looks up bill items for one tenant by item id and returns, for each bill id, the ids of that
 * bill's items. The item ids come from the "billItemIdList" entry of the parameters. One
 * BillItemClient.queryBillItem call fetches the items, and a stream then groups them by bill.
 */
package com.calnelor.adapter.component.query;

import com.calnelor.adapter.core.client.BillItemClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.receipt.vo.BillItem;
import com.calnelor.receipt.vo.response.Response;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.stereotype.Component;

/**
 * 接口说明：根据明细Id集合查询明细，按蓝票Id分组返回明细ID
 */
@Component
public class BillItemMapByIdsQueryAdapter implements IAdapter<AdapterParams,Object> {
    private static final Logger log = LoggerFactory.getLogger(BillItemMapByIdsQueryAdapter.class);

    @Autowired
    private BillItemClient billItemClient;

    /**
     * When Spring Retry is active, any Throwable from process leads to at most three attempts in
     * all, waiting 1000 ms before the second attempt and 1500 ms before the third.
     */
    @Retryable(
            value = Throwable.class,
            maxAttempts = 3,
            backoff = @Backoff(delay = 1000, multiplier = 1.5)
    )

    @Override
    public Object process(AdapterParams adapterParams) {
        Map<String, Object> params = adapterParams.getParams();
        String tenantId = adapterParams.getTenantId();
        List<Long> billItemIds = (List<Long>) params.get("billItemIdList");
        Response<List<BillItem>> response = billItemClient.queryBillItem(tenantId, billItemIds);
        List<BillItem> result = response.getResult();
        // Items {id 1, bill 10}, {id 2, bill 10} and {id 3, bill 11} give {10=[1, 2], 11=[3]}. An
        // empty result gives an empty map, and a null bill id makes groupingBy throw
        // NullPointerException.
        return result.stream().collect(Collectors.groupingBy(BillItem::getBillId, Collectors.mapping(BillItem::getId, Collectors.toList())));
    }

    public String adapterName() {
        return "getBillItemListMap";
    }
}

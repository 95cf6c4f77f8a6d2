/*
 * Fetches bill items for one tenant by the ids in the "itemIdList" parameter and returns them
 * inside a SimpleBillItemResponse, reduced to their simple form by SimpleBillItemMapper. The
 * client result goes straight into the mapper and then into the response, with no filtering or
 * checks in between.
 */
package com.calnelor.adapter.component.query;

import com.calnelor.adapter.core.client.BillItemClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.mapstruct.SimpleBillItemMapper;
import com.calnelor.phoenix.bill.client.model.SimpleBillItemResponse;
import com.calnelor.receipt.vo.BillItem;
import com.calnelor.receipt.vo.response.Response;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.stereotype.Component;

/**
 * 接口说明：查询销售蓝票明细简要信息
 */
@Component
public class BillItemQuerySimpleInfoAdapter implements IAdapter<AdapterParams,Object> {
    private static final Logger log = LoggerFactory.getLogger(BillItemQuerySimpleInfoAdapter.class);

    @Autowired
    private BillItemClient  billItemClient;
    @Autowired
    private SimpleBillItemMapper simpleBillItemMapper;

    /**
     * Spring Retry repeats process on any Throwable, with at most three attempts and waits of 1000
     * ms and then 1500 ms.
     */
    @Retryable(
            value = Throwable.class,
            maxAttempts = 3,
            backoff = @Backoff(delay = 1000, multiplier = 1.5)
    )
    @Override
    public Object process(AdapterParams adapterParams) {
        Map<String, Object> paramMap = adapterParams.getParams();
        String tenantId = adapterParams.getTenantId();
        List<Long> itemIds = (List<Long>) paramMap.get("itemIdList");
        SimpleBillItemResponse itemResponse= new SimpleBillItemResponse();
        Response<List<BillItem>> response = billItemClient.queryBillItem(tenantId, itemIds);
        // The code is set to OK whenever the client call returns without throwing, so an empty
        // item list still reports OK.
        itemResponse.setCode(com.calnelor.xplatframework.model.Response.OK);
        itemResponse.addItem(simpleBillItemMapper.mapToSimpleBillItems(response.getResult()));
        return itemResponse;
    }

    public String adapterName() {
        return "querySimpleInfoOfSalesBillItem";
    }
}

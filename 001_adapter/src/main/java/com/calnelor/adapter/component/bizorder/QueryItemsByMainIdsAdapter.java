/*
 * Collects the items of the given bill ids by calling the paged item query repeatedly, each time
 * continuing from the id of the last item received. The accumulated items are then converted into
 * item value objects. An optional status list narrows the query. The loop stops at the first empty
 * or null page, so one extra call is made after the last non-empty page.
 */
package com.calnelor.adapter.component.bizorder;

import com.google.common.collect.Lists;
import com.calnelor.adapter.core.client.BillItemClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.mapstruct.ConverterToItemEntity;
import com.calnelor.receipt.vo.BillItem;
import com.calnelor.receipt.vo.request.BillItemSummaryRequest;
import com.calnelor.receipt.vo.response.Response;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Description:
 * queryItemsByMainIds
 */
@Component
public class QueryItemsByMainIdsAdapter implements IAdapter<AdapterParams, Object> {

    @Autowired
    private BillItemClient itemClient;

    @Autowired
    private ConverterToItemEntity converterItem;

    @Override
    public Object process(AdapterParams adapterParams) {
        Map<String, Object> params = adapterParams.getParams();
        String tenantId = adapterParams.getTenantId();
        Object mainIds = params.get("mainIds");
        Object status = params.get("status");
        BillItemSummaryRequest request = new BillItemSummaryRequest();
        // mainIds must be a List<Long>. It is passed through unchecked, so null or an empty list
        // goes to the client as is.
        request.setBillIds((List<Long>) mainIds);
        if (Objects.nonNull(status)) {
            request.setStatus((List<Integer>) status);
        }
        List<BillItem> billItems = Lists.newArrayList();
        // page through items, continuing after the last item id of each page
        while (true) {
            Response<List<BillItem>> queryResponse = itemClient.queryByPage(tenantId, request);
            if (CollectionUtils.isEmpty(queryResponse.getResult())) {
                break;
            }
            List<BillItem> resultList = queryResponse.getResult();
            billItems.addAll(resultList);
            // The cursor is the id of the final row of the page. For example, a page ending with
            // id 205 sets itemId 205 for the next request, which continues from that id.
            request.setItemId(resultList.get(resultList.size() - 1).getId());
        }
        return converterItem.mapToItemVoList(billItems);
    }

    public String adapterName() {
        return "queryItemsByMainIds";
    }
}

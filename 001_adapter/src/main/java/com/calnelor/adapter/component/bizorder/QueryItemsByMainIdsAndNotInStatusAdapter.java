/*
 * Fetches, in one call, the items that belong to the given bill ids and converts them to item
 * value objects. Items whose status is in a given list can optionally be excluded. There is no
 * paging loop: whatever a single queryByMainId response holds is what gets converted and returned.
 */
package com.calnelor.adapter.component.bizorder;

import com.calnelor.adapter.core.client.BillItemClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.mapstruct.ConverterToItemEntity;
import com.calnelor.receipt.vo.BillItem;
import com.calnelor.receipt.vo.BillItemByMainRequest;
import com.calnelor.receipt.vo.response.Response;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Description:
 * queryItemsByMainIdsAndNotInStatus
 */
@Component
public class QueryItemsByMainIdsAndNotInStatusAdapter implements IAdapter<AdapterParams, Object> {
    @Autowired
    private BillItemClient itemClient;
    @Autowired
    private ConverterToItemEntity converterItem;
    @Override
    public Object process(AdapterParams adapterParams) {
        Map<String, Object> params = adapterParams.getParams();
        String tenantId = adapterParams.getTenantId();
        Object mainIds = params.get("mainIds");
        // The value under the status key is used as an exclusion list through setNotInStatus, not
        // as a match list. When present, it must be a List<Integer>.
        Object notInStatus = params.get("status");
        BillItemByMainRequest itemByMainRequest = new BillItemByMainRequest();
        itemByMainRequest.setBillIds((List<Long>) mainIds);
        if (Objects.nonNull(notInStatus)) {
            itemByMainRequest.setNotInStatus((List<Integer>) notInStatus);
        }
        Response<List<BillItem>> queryByMainResult = itemClient.queryByMainId(tenantId, itemByMainRequest);
        return converterItem.mapToItemVoList(queryByMainResult.getResult());
    }

    public String adapterName() {
        return "queryItemsByMainIdsAndNotInStatus";
    }
}

/*
 * Builds a map from sales bill id to the seller-side BillInfo for the ids in the "salesbillIds"
 * parameter. The ids go to BillMainClient in one BillIdQueryRequest, and the returned BillMain
 * records are converted by SellerBillInfoMapper and keyed by each record's sales bill id. A null
 * or empty id list, or an empty reply, returns a new empty HashMap and stops there.
 */
package com.calnelor.adapter.component.query;

import com.google.common.collect.Maps;
import com.calnelor.adapter.core.client.BillMainClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.mapstruct.SellerBillInfoMapper;
import com.calnelor.receipt.vo.BillMain;
import com.calnelor.receipt.vo.request.BillIdQueryRequest;
import com.calnelor.receipt.vo.response.Response;
import com.calnelor.seller.invoice.client.model.BillInfo;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * getBillAutoReturnMap.
 */
@Component
public class GetBillAutoReturnMapAdapter implements IAdapter<AdapterParams, Object> {

    @Autowired
    private BillMainClient mainClient;

    @Autowired
    private SellerBillInfoMapper billInfoMapper;

    @Override
    public Object process(AdapterParams adapterParams) {
        String tenantId = adapterParams.getTenantId();
        Map<String, Object> params = adapterParams.getParams();
        if (Objects.isNull(params.get("salesbillIds"))) {
            return Maps.newHashMap();
        }

        List<Long> salesbillIds = (List<Long>) params.get("salesbillIds");
        if (CollectionUtils.isEmpty(salesbillIds)) {
            return Maps.newHashMap();
        }

        BillIdQueryRequest billIdQueryRequest = new BillIdQueryRequest();
        billIdQueryRequest.setMainIds(salesbillIds);
        Response<List<BillMain>> response = mainClient.queryBillsByIds(tenantId, billIdQueryRequest);
        List<BillMain> result = response.getResult();
        if (CollectionUtils.isEmpty(result)) {
            return Maps.newHashMap();
        }
        List<BillInfo> billInfos = billInfoMapper.toBillInfos(result);
        // Collectors.toMap throws IllegalStateException if two records share a sales bill id.
        // Requested ids with no matching record are absent from the map, so callers must allow for
        // missing keys.
        return billInfos.stream().collect(Collectors.toMap(k -> Long.valueOf(k.getSalesbillId()), v -> v));
    }

    public String adapterName() {
        return "getBillAutoReturnMap";
    }
}

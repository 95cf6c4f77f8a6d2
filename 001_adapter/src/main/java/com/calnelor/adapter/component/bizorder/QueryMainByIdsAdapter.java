/*
 * Loads bill main records by id for a tenant and converts them to main entities. Filters on seller
 * group, status and issued status are optional. A null or empty id list returns a new empty list
 * without any remote call. An empty remote result also yields a new empty list, so neither of
 * those paths returns null.
 */
package com.calnelor.adapter.component.bizorder;

import com.google.common.collect.Lists;
import com.calnelor.adapter.core.client.BillMainClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.mapstruct.ConverterToMainEntity;
import com.calnelor.receipt.vo.BillMain;
import com.calnelor.receipt.vo.request.BillIdQueryRequest;
import com.calnelor.receipt.vo.response.Response;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * Description:
 * queryMainByIds
 */
@Component
public class QueryMainByIdsAdapter implements IAdapter<AdapterParams, Object> {
    @Autowired
    private BillMainClient mainClient;
    @Autowired
    private ConverterToMainEntity converterMain;
    @Override
    public Object process(AdapterParams adapterParams) {
        Map<String, Object> params = adapterParams.getParams();
        String tenantId = adapterParams.getTenantId();
        Object mainIds = params.get("mainIds");
        Object sellerGroupId = params.get("sellerGroupId");
        Object status = params.get("status");
        Object issuedStatus = params.get("issuedStatus");
        if (Objects.isNull(mainIds) || ((List) mainIds).isEmpty()) {
            return Lists.newArrayList();
        }
        BillIdQueryRequest billIdQueryRequest = new BillIdQueryRequest();
        billIdQueryRequest.setMainIds((List<Long>) mainIds);
        if (Objects.nonNull(sellerGroupId)) {
            // Optional filters are parsed through String.valueOf. A Long, an Integer or a numeric
            // string such as "42" all become 42. A non-numeric value throws NumberFormatException.
            billIdQueryRequest.setSellerGroupId(Long.valueOf(String.valueOf(sellerGroupId)));
        }
        if (Objects.nonNull(status)) {
            // Here status is a single integer, unlike the by-number query, which takes a list of
            // statuses.
            billIdQueryRequest.setStatus(Integer.valueOf(String.valueOf(status)));
        }
        if (Objects.nonNull(issuedStatus)) {
            billIdQueryRequest.setIssuedStatus(Integer.valueOf(String.valueOf(issuedStatus)));
        }
        Response<List<BillMain>> queryResponse = mainClient.queryBillsByIds(tenantId, billIdQueryRequest);
        return CollectionUtils.isEmpty(queryResponse.getResult()) ? Lists.newArrayList():
                converterMain.converterToList(queryResponse.getResult());
    }

    public String adapterName() {
        return "queryMainByIds";
    }
}

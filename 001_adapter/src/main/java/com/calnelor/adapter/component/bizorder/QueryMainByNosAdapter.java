/*
 * Looks up bill main records by bill number for a tenant and converts the result to main entities.
 * Seller group, a status list and an issued status can optionally narrow the search. A null or
 * empty billNos list returns an empty list without calling the client, and an empty response does
 * the same. The single request is wrapped in a one-element list because queryBillsByNos takes a
 * list of requests.
 */
package com.calnelor.adapter.component.bizorder;

import com.google.common.collect.Lists;
import com.calnelor.adapter.core.client.BillMainClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.mapstruct.ConverterToMainEntity;
import com.calnelor.receipt.vo.BillMain;
import com.calnelor.receipt.vo.request.BillNoQueryRequest;
import com.calnelor.receipt.vo.response.Response;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class QueryMainByNosAdapter implements IAdapter<AdapterParams, Object> {

    @Autowired
    private BillMainClient mainClient;
    @Autowired
    private ConverterToMainEntity converterMain;

    @Override
    public Object process(AdapterParams adapterParams) {
        Map<String, Object> params = adapterParams.getParams();
        String tenantId = adapterParams.getTenantId();
        Object billNos = params.get("billNos");
        Object sellerGroupId = params.get("sellerGroupId");
        Object status = params.get("status");
        Object issuedStatus = params.get("issuedStatus");
        if (Objects.isNull(billNos) || ((List) billNos).isEmpty()) {
            return Lists.newArrayList();
        }
        BillNoQueryRequest request = new BillNoQueryRequest();
        // billNos must be a List<String>.
        request.setBillNos((List<String>) billNos);
        if (Objects.nonNull(sellerGroupId)) {
            request.setSellerGroupId(Long.valueOf(String.valueOf(sellerGroupId)));
        }
        if (Objects.nonNull(status)) {
            // status is cast directly as a List<Integer>. sellerGroupId and issuedStatus are
            // instead parsed from their string form, so an issuedStatus of 1 or "1" both become 1.
            request.setStatus((List<Integer>)status);
        }
        if (Objects.nonNull(issuedStatus)) {
            request.setIssuedStatus(Integer.valueOf(String.valueOf(issuedStatus)));
        }
        Response<List<BillMain>> queryResponse = mainClient.queryBillsByNos(tenantId, Arrays.asList(request));
        return CollectionUtils.isEmpty(queryResponse.getResult()) ? Lists.newArrayList() : converterMain.converterToList(queryResponse.getResult());
    }

    public String adapterName() {
        return "queryMainByNos";
    }
}

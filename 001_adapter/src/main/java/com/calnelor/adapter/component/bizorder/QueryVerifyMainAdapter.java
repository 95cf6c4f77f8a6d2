/*
 * Verifies a single bill number. It requires a non-empty billNo, then queries bill mains by that
 * number together with the seller tax number, seller group and one status. The matches are
 * converted to main entities, and an empty list is returned when none come back.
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

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * Description:
 * queryVerifyMain
 */
@Component
public class QueryVerifyMainAdapter implements IAdapter<AdapterParams, Object> {
    @Autowired
    private BillMainClient mainClient;
    @Autowired
    private ConverterToMainEntity converterMain;
    @Override
    public Object process(AdapterParams adapterParams) {
        Map<String, Object> params = adapterParams.getParams();
        String tenantId = adapterParams.getTenantId();
        // The casts require sellerGroupId as a Long, sellerTaxNo as a String and status as an
        // Integer. Any of them may be null, and a null status still becomes a one-element list
        // that holds null.
        Long sellerGroupId = (Long) params.get("sellerGroupId");
        String sellerTaxNo = (String) params.get("sellerTaxNo");
        Integer status = (Integer) params.get("status");
        Object billNo = params.get("billNo");
        // String.valueOf turns the value into text before the emptiness check, so an empty string
        // fails with IllegalArgumentException. billNo must also be a String for the cast below.
        if (Objects.isNull(billNo) || StringUtils.isEmpty(String.valueOf(billNo))) {
            throw new IllegalArgumentException("单号不能为空!");
        }
        BillNoQueryRequest request = new BillNoQueryRequest();
        request.setSellerTaxNo(sellerTaxNo);
        request.setSellerGroupId(sellerGroupId);
        request.setBillNos(Lists.newArrayList((String)billNo));
        request.setStatus(Lists.newArrayList(status));
        Response<List<BillMain>> queryResponse = mainClient.queryBillsByNos(tenantId, Arrays.asList(request));
        return CollectionUtils.isEmpty(queryResponse.getResult()) ? Lists.newArrayList() : converterMain.converterToList(queryResponse.getResult());
    }

    public String adapterName() {
        return "queryVerifyMain";
    }
}

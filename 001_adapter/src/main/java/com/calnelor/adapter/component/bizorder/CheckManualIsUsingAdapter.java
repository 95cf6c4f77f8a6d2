/*
 * Checks whether any bill already uses a given field value, by running the caller's search model
 * as a bill-main Elasticsearch query. The model's fields are first mapped in place by
 * SearchModelUtil, then the model is converted to a SearchRequest and sent through the ES search
 * client. A non-empty result page gives a failed Response naming the field; an empty page gives an
 * ok Response.
 */
package com.calnelor.adapter.component.bizorder;

import com.calnelor.adapter.core.client.BillEsSearchClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.mapstruct.SearchModelMapper;
import com.calnelor.adapter.utils.SearchModelUtil;
import com.calnelor.phoenix.bill.client.model.BillSearchModel;
import com.calnelor.phoenix.esutils.bean.ResPageList;
import com.calnelor.receipt.vo.BillMain;
import com.calnelor.receipt.vo.request.BillElasticSearchRequest;
import com.calnelor.receipt.vo.request.SearchRequest;
import com.calnelor.receipt.vo.response.Response;
import com.calnelor.seller.config.client.model.MsBusinessObjMetadataBean;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class CheckManualIsUsingAdapter implements IAdapter<AdapterParams, Object> {

    @Autowired
    private SearchModelMapper searchModelMapper;

    @Autowired
    private BillEsSearchClient esSearchClient;

    @Override
    public Object process(AdapterParams adapterParams) {
        Map<String, Object> params = adapterParams.getParams();
        String tenantId = adapterParams.getTenantId();

        MsBusinessObjMetadataBean businessObjMetadataBean = (MsBusinessObjMetadataBean)params.get("businessObjMetadataBean");
        BillSearchModel billSearchModel = (BillSearchModel)params.get("billSearchModel");

        //查询是否已有单据使用该字段值
        SearchModelUtil.mapFields(billSearchModel);

        SearchRequest searchRequest = searchModelMapper.mapToSearchRequest(billSearchModel);
        BillElasticSearchRequest request = new BillElasticSearchRequest();
        request.setSearchModel(searchRequest);
        Response<ResPageList<BillMain>> response = esSearchClient.billMainElasticSearch(tenantId, request);

        // A single hit is enough to count as in use. A null result from the client would throw
        // NullPointerException here.
        if(!CollectionUtils.isEmpty(response.getResult().getList())){
            // Both messages start with the field's display name, so businessObjMetadataBean must
            // be present in the params.
            return com.calnelor.xplatframework.model.Response.failed(businessObjMetadataBean.getFieldDisplayName() + "已被使用！请确认单据开票状态后，避免重复开票！");
        }

        return com.calnelor.xplatframework.model.Response.ok(businessObjMetadataBean.getFieldDisplayName() + "未被使用！发票开具后将关联相应单据信息！");
    }

    public String adapterName() {
        return "checkManualIsUsing";
    }

}

/*
 * Counts bills matching a search for one tenant. process reads a BillSearchModel from the adapter
 * parameters and has BillAdapterService build a SearchModel from it. It runs that model through
 * SearchModelUtil.mapFields, converts it with SearchModelMapper and sends it as a count request to
 * BillEsSearchClient. The client's outcome is wrapped in a BillResponse.
 */
package com.calnelor.adapter.component.query;

import com.calnelor.adapter.core.client.BillEsSearchClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.mapstruct.SearchModelMapper;
import com.calnelor.adapter.utils.SearchModelUtil;
import com.calnelor.phoenix.bill.client.api.adapter.BillAdapterService;
import com.calnelor.phoenix.bill.client.model.BillResponse;
import com.calnelor.phoenix.bill.client.model.BillSearchModel;
import com.calnelor.phoenix.esutils.bean.ResPageList;
import com.calnelor.phoenix.esutils.bean.SearchModel;
import com.calnelor.receipt.vo.request.BillElasticSearchRequest;
import com.calnelor.receipt.vo.response.Response;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BillCountAdapter implements IAdapter<AdapterParams, Object> {
    @Autowired
    private BillAdapterService adapterService;
    @Autowired
    private BillEsSearchClient esSearchClient;
    @Autowired
    private SearchModelMapper searchModelMapper;
    @Override
    public Object process(AdapterParams adapterParams) {
        Map<String, Object> params = adapterParams.getParams();
        String tenantId = adapterParams.getTenantId();
        // The params map must hold a BillSearchModel under the key "billSearchModel"; a value of
        // another type makes this cast throw ClassCastException.
        BillSearchModel billSearchModel = (BillSearchModel) params.get("billSearchModel");
        SearchModel searchModel = adapterService.buildHasSearchModelForAdapter(billSearchModel);
        // This runs before the mapping on the next lines, so whatever it changes in searchModel is
        // carried into the request.
        SearchModelUtil.mapFields(searchModel);
        BillElasticSearchRequest request = new BillElasticSearchRequest();
        request.setSearchModel(searchModelMapper.mapToSearchRequest(searchModel));
        Response<ResPageList> response = esSearchClient.billElasticSearchCount(tenantId,request);
        // On success the count result and the client's message are returned with OK status.
        if(response.isOk()) {
            return BillResponse.from(com.calnelor.xplatframework.model.Response.OK, response.getMessage(), response.getResult());
        }
        // On failure only the message is passed back, with Fail status and no result.
        return BillResponse.from(com.calnelor.xplatframework.model.Response.Fail, response.getMessage());
    }

    /**
     * The adapter is identified by the key "countBill".
     */
    public String adapterName() {
        return "countBill";
    }
}

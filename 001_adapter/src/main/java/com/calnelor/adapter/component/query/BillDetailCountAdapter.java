/*
 * Counts bill detail items that match a search model: the model goes through field mapping and the
 * item-count search call, and the total comes back as a long.
 */
package com.calnelor.adapter.component.query;

import com.calnelor.adapter.core.client.BillEsSearchClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.utils.SearchModelUtil;
import com.calnelor.phoenix.esutils.bean.ResPageList;
import com.calnelor.phoenix.esutils.bean.SearchModel;
import com.calnelor.receipt.vo.request.BillElasticSearchRequest;
import com.calnelor.receipt.vo.request.SearchRequest;
import com.calnelor.receipt.vo.response.Response;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.stereotype.Component;

/**
 * bill detail count 查询
 */
@Component
public class BillDetailCountAdapter implements IAdapter<AdapterParams, Object> {

    @Autowired
    private BillEsSearchClient billEsSearchClient;

    @Override
    @Retryable(value = {Throwable.class}, maxAttempts = 3, backoff = @Backoff(delay = 1000L, multiplier = 1.5))
    public Object process(AdapterParams adapterParams) {
        SearchModel searchModel = (SearchModel) adapterParams.getParams().get("searchModel");
        // The return value is ignored, so this step works by changing searchModel itself before
        // the model is wrapped into the request.
        SearchModelUtil.mapFields(searchModel);

        BillElasticSearchRequest request = new BillElasticSearchRequest();
        SearchRequest searchRequest = new SearchRequest(searchModel);
        request.setSearchModel(searchRequest);

        Response<ResPageList> pageListResponse = billEsSearchClient.billElasticSearchItemCount(adapterParams.getTenantId(), request);
        // A response that is not ok yields 0L, the same value as a search with no matches; retries
        // happen only on thrown errors, up to 3 attempts.
        return pageListResponse.isOk() ? pageListResponse.getResult().getTotal() : 0L;
    }

    @Override
    public String adapterName() {
        return "getBillDetailCount";
    }
}

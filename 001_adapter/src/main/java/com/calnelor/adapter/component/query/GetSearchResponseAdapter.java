/*
 * Runs a distinct-count aggregation over bill items for one tenant. It reads a SearchModel and a
 * size limit from the adapter params, sets the limit as the page size, and maps the model to a
 * SearchRequest. It then attaches cardinality aggregations on itemName and taxRate and sends the
 * request through BillEsSearchClient.
 */
package com.calnelor.adapter.component.query;

import com.calnelor.adapter.core.client.BillEsSearchClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.mapstruct.SearchModelMapper;
import com.calnelor.adapter.utils.SearchModelUtil;
import com.calnelor.phoenix.esutils.bean.SearchModel;
import com.calnelor.receipt.enums.AggregationTypeEnum;
import com.calnelor.receipt.vo.request.AggregationCondition;
import com.calnelor.receipt.vo.request.BillElasticSearchRequest;
import com.calnelor.receipt.vo.request.SearchRequest;
import com.calnelor.receipt.vo.response.Response;

import java.util.Arrays;
import java.util.Map;

import org.elasticsearch.action.search.SearchResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class GetSearchResponseAdapter implements IAdapter<AdapterParams,Object> {

    private static final Logger log = LoggerFactory.getLogger(GetSearchResponseAdapter.class);

    @Autowired
    private BillEsSearchClient searchClient;

    @Autowired
    private SearchModelMapper searchModelMapper;

    @Override
    public Object process(AdapterParams adapterParams) {
        Map<String,Object> params = adapterParams.getParams();
        String tenantId = adapterParams.getTenantId();
        // Both entries must be in params under these exact keys with these types, or the casts
        // fail with ClassCastException.
        SearchModel searchModel = (SearchModel)params.get("billSearch");
        Integer taxCodeRecommendedMaxSize =  (Integer)params.get("taxCodeRecommendedMaxSize");
        // The page size is set before mapping so that the mapped SearchRequest carries this limit.
        searchModel.setPageSize(taxCodeRecommendedMaxSize);
        // Runs before the mapper so that the SearchRequest is built from the already adjusted
        // fields.
        SearchModelUtil.mapFields(searchModel);
        SearchRequest searchRequest = searchModelMapper.mapToSearchRequest(searchModel);
        // A cardinality aggregation counts distinct values of a field; the key names the result in
        // the response and the field names the indexed field.
        AggregationCondition itemNameAggregation = new AggregationCondition();
        itemNameAggregation.setAggregationTypeEnum(AggregationTypeEnum.cardinality);
        itemNameAggregation.setKey("itemName");
        itemNameAggregation.setFiled("itemName");
        AggregationCondition taxRateAggregation = new AggregationCondition();
        taxRateAggregation.setAggregationTypeEnum(AggregationTypeEnum.cardinality);
        taxRateAggregation.setKey("taxRate");
        taxRateAggregation.setFiled("taxRate");
        searchRequest.setAggregationConditions(Arrays.asList(itemNameAggregation,taxRateAggregation));
        BillElasticSearchRequest request = new BillElasticSearchRequest();
        request.setSearchModel(searchRequest);
        // Only the result is returned, so the caller gets the SearchResponse typed as Object,
        // without the Response wrapper.
        Response<SearchResponse> aggResponse=searchClient.billItemAggElasticsearch(tenantId,request);
        return aggResponse.getResult();
    }

    public String adapterName() {
        return "getSearchResponse";
    }
}

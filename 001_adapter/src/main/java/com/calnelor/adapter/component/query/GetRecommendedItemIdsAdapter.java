/*
 * Checks that the bill items matched by a search all share one item name and one tax rate, and if
 * so returns their ids for tax code recommendation. The SearchModel from "billSearch" is limited
 * to "taxCodeRecommendedMaxSize" rows, adjusted by SearchModelUtil and the item sort mapping, and
 * converted to a SearchRequest. That request goes to BillEsSearchClient with two cardinality
 * aggregations. The aggregation counts decide between a failure Response and a success Response
 * carrying the ids and the total.
 */
package com.calnelor.adapter.component.query;

import com.google.common.collect.Maps;
import com.calnelor.adapter.core.client.BillEsSearchClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.mapstruct.SearchModelMapper;
import com.calnelor.adapter.utils.JsonUtils;
import com.calnelor.adapter.utils.SearchModelUtil;
import com.calnelor.phoenix.esutils.bean.SearchModel;
import com.calnelor.receipt.enums.AggregationTypeEnum;
import com.calnelor.receipt.vo.BillItemAggResult;
import com.calnelor.receipt.vo.request.AggregationCondition;
import com.calnelor.receipt.vo.request.BillElasticSearchRequest;
import com.calnelor.receipt.vo.request.SearchRequest;
import com.calnelor.receipt.vo.response.Response;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.elasticsearch.search.aggregations.metrics.ParsedCardinality;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.stereotype.Component;

/**
 * 获得推荐的item ids.
 */
@Component
public class GetRecommendedItemIdsAdapter implements IAdapter<AdapterParams, Object> {

    private static final Logger log = LoggerFactory.getLogger(GetRecommendedItemIdsAdapter.class);


    @Autowired
    private BillEsSearchClient searchClient;

    @Autowired
    private SearchModelMapper searchModelMapper;

    /**
     * Spring Retry makes up to three attempts on any Throwable, with waits of 1000 ms and then
     * 1500 ms. A failure Response returned for mixed names or rates is a normal return and is not
     * retried.
     */
    @Retryable(value = {Throwable.class}, maxAttempts = 3, backoff = @Backoff(delay = 1000, multiplier = 1.5))
    @Override
    public Object process(AdapterParams adapterParams) {
        Map<String, Object> params = adapterParams.getParams();
        String tenantId = adapterParams.getTenantId();
        SearchModel searchModel = (SearchModel) params.get("billSearch");
        Integer taxCodeRecommendedMaxSize = (Integer) params.get("taxCodeRecommendedMaxSize");
        // The page size limits how many ids can come back in itemIds; total is read from the
        // search result separately.
        searchModel.setPageSize(taxCodeRecommendedMaxSize);
        // Field mapping and sort mapping happen on searchModel before mapToSearchRequest, so the
        // converted request includes them. The sort mapping is skipped when no sort is set.
        SearchModelUtil.mapFields(searchModel);
        if (Objects.nonNull(searchModel.getSort())) {
            BillGetBillListByDetailOptimizeAdapter.mappingItemSortField(searchModel.getSort());
        }

        SearchRequest searchRequest = searchModelMapper.mapToSearchRequest(searchModel);
        // Each aggregation's key names its entry in the reply, and the checks below look up those
        // entries as "itemName" and "taxRate", so the keys and lookups must match.
        AggregationCondition itemNameAggregation = new AggregationCondition();
        itemNameAggregation.setAggregationTypeEnum(AggregationTypeEnum.cardinality);
        itemNameAggregation.setKey("itemName");
        itemNameAggregation.setFiled("itemName");

        AggregationCondition taxRateAggregation = new AggregationCondition();
        taxRateAggregation.setAggregationTypeEnum(AggregationTypeEnum.cardinality);
        taxRateAggregation.setKey("taxRate");
        taxRateAggregation.setFiled("taxRate");
        // Only the id field is requested for each hit, because the success reply uses nothing
        // else.
        searchRequest.setIncludes(Arrays.asList("id"));

        searchRequest.setAggregationConditions(Arrays.asList(itemNameAggregation, taxRateAggregation));
        BillElasticSearchRequest request = new BillElasticSearchRequest();
        request.setSearchModel(searchRequest);
        Response<BillItemAggResult> aggResponse = searchClient.billItemAggElasticsearch(tenantId, request);

        BillItemAggResult result = aggResponse.getResult();
        Map<String, Object> aggregations = result.getAggregations();
        // Each aggregation entry is a generic object, so it is serialized to JSON and parsed back
        // as ParsedCardinality to read its count. Example: matched items named A, A and B give a
        // count of 2, which is above 1 and returns the same-item failure. Item name is checked
        // before tax rate, so when both differ only the item name message is returned. A missing
        // aggregations map skips both checks.
        if(null != aggregations) {
            if (null != aggregations.get("itemName")) {
                ParsedCardinality aggregation = JsonUtils.parse(JsonUtils.serialize(aggregations.get("itemName")), ParsedCardinality.class);
                if(null != aggregation && aggregation.getValue() > 1){
                    return com.calnelor.xplatframework.model.Response.from(com.calnelor.xplatframework.model.Response.Fail, "仅可以针对相同商品的明细推荐税编");
                }
            }
            if (null != aggregations.get("taxRate")) {
                ParsedCardinality aggregation = JsonUtils.parse(JsonUtils.serialize(aggregations.get("taxRate")), ParsedCardinality.class);
                if(null != aggregation && aggregation.getValue() > 1){
                    return com.calnelor.xplatframework.model.Response.from(com.calnelor.xplatframework.model.Response.Fail, "仅可以针对相同税率的明细推荐税编");
                }
            }
        }

        // String.valueOf turns each id into text, so a hit without an id becomes the string
        // "null".
        List<String> itemIds = result.getDatas().stream().map(e -> String.valueOf(e.get("id"))).collect(Collectors.toList());
        Map<String, Object> map = Maps.newHashMap();
        map.put("itemIds", itemIds);
        map.put("total", result.getTotal());
        return com.calnelor.xplatframework.model.Response.ok("校验成功", map);
    }


    public String adapterName() {
        return "getRecommendedItemIds";
    }
}

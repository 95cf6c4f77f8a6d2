/*
 * Searches the bill search index for normal-status bills of one seller group that match an order
 * number. It builds a like filter on billNo and, when a parsable amount is available, an equality
 * filter on amountWithTax. The order number may arrive bare or already joined with caret-separated
 * parts. Values in the nested params map (store number, order create time, amount) fill in what
 * the order number lacks. All filters go into one group, and page 1 is requested with up to 10000
 * hits, whose mains are converted to entities.
 */
package com.calnelor.adapter.component.bizorder;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calnelor.adapter.core.client.BillEsSearchClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.mapstruct.ConverterToMainEntity;
import com.calnelor.phoenix.esutils.bean.ResPageList;
import com.calnelor.phoenix.esutils.bean.SearchFilter;
import com.calnelor.phoenix.esutils.enums.Operator;
import com.calnelor.receipt.enums.SalesBillStatus;
import com.calnelor.receipt.vo.BillMain;
import com.calnelor.receipt.vo.request.BillElasticSearchRequest;
import com.calnelor.receipt.vo.request.SearchRequest;
import com.calnelor.receipt.vo.response.Response;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Description:
 * queryOrderForBurgerKing
 */
@Component
public class QueryOrderForBurgerKingAdapter implements IAdapter<AdapterParams, Object> {

    @Autowired
    private BillEsSearchClient esSearchClient;
    @Autowired
    private ConverterToMainEntity converterMain;
    @Override
    public Object process(AdapterParams adapterParams) {
        Map<String, Object> params = adapterParams.getParams();
        String tenantId = adapterParams.getTenantId();
        String orderNo = (String) params.get("orderNo");
        // orderNo must be a String and sellerGroupId a Long, or the casts throw. A missing params
        // map falls back to an empty map, so the three lookups below return null instead of
        // failing.
        Long sellerGroupId = (Long) params.get("sellerGroupId");
        Map<String, String> paramMap = Maps.newHashMap();
        if (Objects.nonNull(params.get("params"))) {
            paramMap = (Map<String, String>) params.get("params");
        }
        String orderCreateTime = paramMap.get("orderCreateTime");
        String amountWithTax = paramMap.get("amountWithTax");
        String storeNo = paramMap.get("storeNo");
        List<List<SearchFilter>> groups = Lists.newArrayList();
        List<SearchFilter> searchFilters = Lists.newArrayList();
        // bill numbers are "^"-joined parts: store no, order no, order create time, optionally the amount
        String[] split = orderNo.split("\\" + "^");
        // String.split drops trailing empty parts, so "S1^O9^" counts as two parts. A bare number
        // O9 with storeNo S1 and orderCreateTime T becomes S1^O9^T. Without a storeNo it stays O9,
        // and T is appended only when present.
        StringBuilder billNo = new StringBuilder();
        if (split.length == 1) {
            billNo = StringUtils.isEmpty(storeNo) ? billNo.append(orderNo) :
                    billNo.append(storeNo).append("^").append(orderNo);
            if (StringUtils.isNotEmpty(orderCreateTime)) {
                billNo.append("^").append(orderCreateTime);
            }
        } else if (split.length == 2 || split.length == 3) {
            // Two or three parts are searched exactly as given.
            billNo.append(orderNo);
        } else {
            // Longer inputs keep only the first three parts, so S1^O9^T^12.50 searches for
            // S1^O9^T.
            billNo.append(split[0]).append("^").append(split[1]).append("^").append(split[2]);
        }
        searchFilters.add(new SearchFilter("billNo", Lists.newArrayList(billNo.toString()), Operator.like));
        // A fourth part is used as the amount only when there are exactly four parts and
        // NumberUtils.isParsable accepts it, as with 12.50. Otherwise the amountWithTax from the
        // params map is used if it is parsable. isParsable rejects null, so a missing amount adds
        // no filter.
        if (split.length == 4 && NumberUtils.isParsable(split[3])) {
            searchFilters.add(new SearchFilter("amountWithTax", Lists.newArrayList(split[3]), Operator.eq));
        } else {
            if (NumberUtils.isParsable(amountWithTax)) {
                searchFilters.add(new SearchFilter("amountWithTax", Lists.newArrayList(amountWithTax), Operator.eq));
            }
        }
        searchFilters.add(new SearchFilter("sellerGroupId", Lists.newArrayList(sellerGroupId), Operator.eq));
        searchFilters.add(new SearchFilter("status", Lists.newArrayList(SalesBillStatus.NORMAL.value()), Operator.eq));
        groups.add(searchFilters);
        BillElasticSearchRequest searchRequest = new BillElasticSearchRequest();
        SearchRequest search = new SearchRequest();
        search.setPageNo(1);
        // Only page 1 is requested, so at most 10000 matching bills are converted.
        search.setPageSize(10000);
        search.setGroups(groups);
        searchRequest.setSearchModel(search);
        Response<ResPageList<BillMain>> queryResponse = esSearchClient.billMainElasticSearch(tenantId, searchRequest);
        return converterMain.converterToList(queryResponse.getResult().getList());
    }

    public String adapterName() {
        return "queryOrderForBurgerKing";
    }
}

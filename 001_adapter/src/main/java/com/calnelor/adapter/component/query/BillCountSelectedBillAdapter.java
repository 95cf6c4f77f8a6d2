/*
 * Computes two sets of bill statistics: one for a whole search and one for the user's selection
 * within it. The request's BillSearchModel is turned into a search model, and the ES client counts
 * every matching bill. The same model is then narrowed by filter groups built from the selection's
 * includes and excludes, and ten sum aggregations over item amounts are requested. The selected
 * amounts come from those sums, while the selected bill count is worked out from the includes and
 * excludes. The searchModel and request objects are changed and reused between the two calls, so
 * the order of mapping steps matters.
 */
package com.calnelor.adapter.component.query;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calnelor.adapter.core.client.BillEsSearchClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.mapstruct.BillMainMapper;
import com.calnelor.adapter.mapstruct.SearchModelMapper;
import com.calnelor.adapter.utils.JsonUtils;
import com.calnelor.adapter.utils.SearchModelUtil;
import com.calnelor.phoenix.bill.client.api.adapter.BillAdapterService;
import com.calnelor.phoenix.bill.client.model.BillPageCountResult;
import com.calnelor.phoenix.bill.client.model.BillSearchModel;
import com.calnelor.phoenix.bill.client.model.BillStatisticsRequest;
import com.calnelor.phoenix.bill.client.model.Exclude;
import com.calnelor.phoenix.bill.client.model.Include;
import com.calnelor.phoenix.bill.client.model.SelectedBizorderStatistics;
import com.calnelor.phoenix.esutils.EsPageQueryUtils;
import com.calnelor.phoenix.esutils.bean.SearchFilter;
import com.calnelor.phoenix.esutils.bean.SearchModel;
import com.calnelor.phoenix.esutils.enums.FieldSource;
import com.calnelor.phoenix.esutils.enums.Operator;
import com.calnelor.receipt.enums.AggregationTypeEnum;
import com.calnelor.receipt.vo.BillItemAggResult;
import com.calnelor.receipt.vo.BillMainCount;
import com.calnelor.receipt.vo.request.AggregationCondition;
import com.calnelor.receipt.vo.request.BillElasticSearchRequest;
import com.calnelor.receipt.vo.response.Response;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class BillCountSelectedBillAdapter implements IAdapter<AdapterParams, Object> {

    private static final Logger log = LoggerFactory.getLogger(BillCountSelectedBillAdapter.class);
    @Autowired
    private BillAdapterService adapterService;

    @Autowired
    private BillEsSearchClient esSearchClient;

    @Autowired
    private SearchModelMapper searchModelMapper;

    @Autowired
    private BillMainMapper billMainMapper;

    /**
     * Field name given to the filters that match whole bills.
     */
    private static final String SALES_BILL_ID_FIELD = "salesbillId";

    /**
     * Field name given to the filters that match single items inside a bill.
     */
    private static final String SALES_BILL_ITEM_ID_FIELD = "salesbillItemId";

    @Override
    public Object process(AdapterParams adapterParams) {
        Map<String, Object> parms = adapterParams.getParams();
        String tenantId = adapterParams.getTenantId();
        // Both params entries must be present and of these types. A null request fails as soon as
        // it is used below.
        BillSearchModel billSearchModel = (BillSearchModel) parms.get("billSearchModel");
        BillStatisticsRequest statisticsRequest = (BillStatisticsRequest) parms.get("request");
        log.info("statisticsRequest:{}", JsonUtils.serialize(statisticsRequest));
        SearchModel searchModel = adapterService.buildHasSearchModelForAdapter(billSearchModel);
        // No result is kept from this call, so it is made for its effect on searchModel before
        // that model is mapped into the request.
        SearchModelUtil.mapFields(searchModel);
        BillElasticSearchRequest request = new BillElasticSearchRequest();
        request.setSearchModel(searchModelMapper.mapToSearchRequest(searchModel));
        // First search: its count becomes allStatistics and is the base from which the selected
        // bill count is derived.
        Response<BillMainCount> response = esSearchClient.billElasticNewSearchCount(tenantId, request);
        // The existing child groups are read before any selection filters are added, so the
        // selection only narrows the original search.
        List<List<SearchFilter>> childGroups = searchModel.getChildGroups();
        if (response.isOk()) {
            SelectedBizorderStatistics statistics = new SelectedBizorderStatistics();
            BillPageCountResult allCountResult = billMainMapper.convert(response.getResult());
            statistics.setAllStatistics(allCountResult);
            List<List<SearchFilter>> filterGroups = buildSelectedGroup(statisticsRequest);
            // Outside all-selected mode no selection group means nothing is selected: the selected
            // statistics are then zero, not those of the whole search.
            boolean noneSelected = !statisticsRequest.getIsAllSelected() && CollectionUtils.isEmpty(filterGroups);
            // Null and empty both become a fresh list, so the merge always gets a list to extend.
            if (Objects.isNull(childGroups) || CollectionUtils.isEmpty(childGroups)) {
                childGroups = Lists.newArrayList();
            }
            childGroups = EsPageQueryUtils.mergeGroups(childGroups, filterGroups);
            searchModel.setChildGroups(childGroups);
            // The model is mapped again so the selection filters just merged in are covered too,
            // and then converted into the request once more.
            SearchModelUtil.mapFields(searchModel);
            request.setSearchModel(searchModelMapper.mapToSearchRequest(searchModel));
            List<AggregationCondition> aggregationConditions = buildAggregationConditions();
            // The aggregations are set after the conversion because mapToSearchRequest builds a
            // new search model, which would otherwise drop them.
            request.getSearchModel().setAggregationConditions(aggregationConditions);
            Response<BillItemAggResult> itemAggResultResponse = esSearchClient.billItemAggElasticsearch(tenantId, request);
            // If the aggregation call fails, this stays empty and is still returned as the
            // selected statistics.
            BillPageCountResult selectedCountResult = new BillPageCountResult();
            if (itemAggResultResponse.isOk()) {
                BillItemAggResult result = itemAggResultResponse.getResult();
                Map<String, Object> aggregationMap = result.getAggregations();
                Map<String, Object> map = Maps.newHashMap();
                // Each aggregation value is serialized and parsed into a Map so its "value" entry
                // can be read. The keys are the ones set in buildAggregationConditions.
                for (Map.Entry<String, Object> entry : aggregationMap.entrySet()) {
                    Map<String, Object> aggregation = JsonUtils.parse(JsonUtils.serialize(entry.getValue()), Map.class);
                    // With nothing selected, every sum becomes zero, so all the amounts below come
                    // out as 0.
                    map.put(entry.getKey(), noneSelected ? BigDecimal.ZERO : aggregation.get("value"));
                }
                Long totalBillCount = allCountResult.getTotalBillCount();
                // In all-selected mode the count is the overall total minus excluded bills.
                // Example: 50 bills with 3 whole-bill excludes gives 47; excludes that only drop
                // some items leave their bill selected.
                if (statisticsRequest.getIsAllSelected()) {
                    List<Exclude> excludes = statisticsRequest.getExcludes();
                    if (!CollectionUtils.isEmpty(excludes)) {
                        List<String> ids = excludes.stream().filter(i -> CollectionUtils.isEmpty(i.getExcludes()) && CollectionUtils.isEmpty(i.getIncludes())).map(i -> i.getSalesbillId()).collect(Collectors.toList());
                        totalBillCount = totalBillCount - ids.size();
                    }
                } else {
                    // Outside all-selected mode, the selected count is the number of include
                    // entries, for example 3 includes gives 3. An empty include list leaves no
                    // filter groups, so noneSelected forces the count to 0.
                    List<Include> includes = statisticsRequest.getIncludes();
                    if (!CollectionUtils.isEmpty(includes)) {
                        List<String> ids = includes.stream().map(i -> i.getSalesbillId()).collect(Collectors.toList());
                        totalBillCount = (long) ids.size();
                    }
                }
                selectedCountResult.setTotalBillCount(noneSelected ? 0L : totalBillCount);
                // Total always holds the full search count, whatever is selected.
                selectedCountResult.setTotal(allCountResult.getTotalBillCount());
                // The detail count comes from the aggregation search's own total, which already
                // reflects the selection filters.
                selectedCountResult.setTotalDetailsCount(noneSelected ? 0L : result.getTotal());
                // Each value is read through toString into a new BigDecimal. A missing key would
                // fail here, so all ten keys must come back.
                selectedCountResult.setTotalAmountWithTax(new BigDecimal(map.get("amountWithTax").toString()));
                selectedCountResult.setTotalAmountWithoutTax(new BigDecimal(map.get("amountWithoutTax").toString()));
                // Each discount total is the outer discount plus the inner discount, for example
                // 10 + 5 = 15.
                selectedCountResult.setDiscountWithTaxTotal(new BigDecimal(map.get("outerDiscountWithTax").toString()).add(new BigDecimal(map.get("innerDiscountWithTax").toString())));
                selectedCountResult.setDiscountWithoutTaxTotal(new BigDecimal(map.get("outerDiscountWithoutTax").toString()).add(new BigDecimal(map.get("innerDiscountWithoutTax").toString())));
                // The unmade amount is the amount minus both discounts, minus the already amount,
                // minus the frozen amount. For example, 1000 − 10 − 5 − 300 − 100 = 585.
                selectedCountResult.setUnMakeAmountWithoutTaxTotal(new BigDecimal(map.get("amountWithoutTax").toString()).subtract(new BigDecimal(map.get("outerDiscountWithoutTax").toString())).subtract(new BigDecimal(map.get("innerDiscountWithoutTax").toString())).subtract(new BigDecimal(map.get("alreadyAmountWithoutTax").toString())).subtract(new BigDecimal(map.get("freezeAmountWithoutTax").toString())));
                selectedCountResult.setUnMakeAmountWithTaxTotal(new BigDecimal(map.get("amountWithTax").toString()).subtract(new BigDecimal(map.get("outerDiscountWithTax").toString())).subtract(new BigDecimal(map.get("innerDiscountWithTax").toString())).subtract(new BigDecimal(map.get("alreadyAmountWithTax").toString())).subtract(new BigDecimal(map.get("freezeAmountWithTax").toString())));
            }
            statistics.setSelectedStatistics(selectedCountResult);
            // Success returns an xplatframework Response, while failure below returns the receipt
            // Response. The Object return type allows both.
            return com.calnelor.xplatframework.model.Response.ok(response.getMessage(), statistics);
        } else {
            return Response.failed(response.getMessage());
        }
    }

    /**
     * Builds ten sum aggregations, a with-tax and a without-tax pair for each of: outer discount,
     * inner discount, already amount, frozen amount and amount. Each key is the name process reads
     * back from the aggregation map, and each field is the snake_case index field being summed.
     * Renaming a key here without changing process breaks the lookups at the lines that build the
     * result.
     */
    private List<AggregationCondition> buildAggregationConditions() {
        AggregationCondition outDiscount = new AggregationCondition();
        outDiscount.setAggregationTypeEnum(AggregationTypeEnum.sum);
        outDiscount.setKey("outerDiscountWithTax");
        outDiscount.setFiled("outer_discount_with_tax");
        AggregationCondition outDiscountOut = new AggregationCondition();
        outDiscountOut.setAggregationTypeEnum(AggregationTypeEnum.sum);
        outDiscountOut.setKey("outerDiscountWithoutTax");
        outDiscountOut.setFiled("outer_discount_without_tax");
        AggregationCondition innerDiscount = new AggregationCondition();
        innerDiscount.setAggregationTypeEnum(AggregationTypeEnum.sum);
        innerDiscount.setKey("innerDiscountWithTax");
        innerDiscount.setFiled("inner_discount_with_tax");
        AggregationCondition innerDiscountOut = new AggregationCondition();
        innerDiscountOut.setAggregationTypeEnum(AggregationTypeEnum.sum);
        innerDiscountOut.setKey("innerDiscountWithoutTax");
        innerDiscountOut.setFiled("inner_discount_without_tax");
        AggregationCondition alreadyAmount = new AggregationCondition();
        alreadyAmount.setAggregationTypeEnum(AggregationTypeEnum.sum);
        alreadyAmount.setKey("alreadyAmountWithTax");
        alreadyAmount.setFiled("already_amount_with_tax");
        AggregationCondition alreadyAmountOut = new AggregationCondition();
        alreadyAmountOut.setAggregationTypeEnum(AggregationTypeEnum.sum);
        alreadyAmountOut.setKey("alreadyAmountWithoutTax");
        alreadyAmountOut.setFiled("already_amount_without_tax");
        AggregationCondition freezeAmount = new AggregationCondition();
        freezeAmount.setAggregationTypeEnum(AggregationTypeEnum.sum);
        freezeAmount.setKey("freezeAmountWithTax");
        freezeAmount.setFiled("freeze_amount_with_tax");
        AggregationCondition freezeAmountOut = new AggregationCondition();
        freezeAmountOut.setAggregationTypeEnum(AggregationTypeEnum.sum);
        freezeAmountOut.setKey("freezeAmountWithoutTax");
        freezeAmountOut.setFiled("freeze_amount_without_tax");
        AggregationCondition amount = new AggregationCondition();
        amount.setAggregationTypeEnum(AggregationTypeEnum.sum);
        amount.setKey("amountWithTax");
        amount.setFiled("amount_with_tax");
        AggregationCondition amountOut = new AggregationCondition();
        amountOut.setAggregationTypeEnum(AggregationTypeEnum.sum);
        amountOut.setKey("amountWithoutTax");
        amountOut.setFiled("amount_without_tax");
        return Arrays.asList(outDiscount, outDiscountOut, innerDiscount, innerDiscountOut, alreadyAmount, alreadyAmountOut, freezeAmount, freezeAmountOut, amount, amountOut);
    }

    public String adapterName() {
        return "countSelectedBill";
    }

    /**
     * Turns the selection into filter groups. In all-selected mode, each bill with item-level
     * excludes or includes gets its own item group, and whole-bill excludes share one not_in
     * filter on bill id. Otherwise, each partially selected include gets an item group, and fully
     * selected bills share one checkbox filter on bill id. An empty result means no selection
     * filter was built.
     */
    private List<List<SearchFilter>> buildSelectedGroup(BillStatisticsRequest request) {
        List<List<SearchFilter>> groups = com.google.common.collect.Lists.newArrayList();
        boolean isAllSelected = request.getIsAllSelected();
        if (isAllSelected) {
            // In all-selected mode the excludes list must not be null, since it is streamed
            // directly.
            List<Exclude> excludes = request.getExcludes();
            List<Exclude> hasSalesbillItem = excludes.stream().filter(exclude -> !CollectionUtils.isEmpty(exclude.getExcludes()) || !CollectionUtils.isEmpty(exclude.getIncludes())).collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(hasSalesbillItem)) {
                for (Exclude exclude : hasSalesbillItem) {
                    List<SearchFilter> group = com.google.common.collect.Lists.newArrayList();
                    // Passing true means no bill-id eq filter is added. Only the item not_in or
                    // the bill-plus-item checkbox filters go in, depending on the exclude's own
                    // flag.
                    fillItemGroup(true, group, exclude.getIsAllSelected(), exclude.getSalesbillId(), exclude.getIncludes(), exclude.getExcludes());
                    // A group can stay empty, for example an exclude that is not all-selected and
                    // has no item includes. Such groups are skipped.
                    if (!CollectionUtils.isEmpty(group))
                        groups.add(group);
                }
            }
            List<Exclude> salesbill = excludes.stream().filter(exclude -> CollectionUtils.isEmpty(exclude.getExcludes()) && CollectionUtils.isEmpty(exclude.getIncludes())).collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(salesbill)) {
                // All whole-bill excludes go into one filter. For example, bills A and B excluded
                // give salesbillId not_in [A, B].
                SearchFilter searchFilter = new SearchFilter(SALES_BILL_ID_FIELD, salesbill.stream().map(Exclude::getSalesbillId).collect(Collectors.toList()), Operator.not_in);
                groups.add(com.google.common.collect.Lists.newArrayList(searchFilter));
            }
        } else {
            List<Include> includes = request.getIncludes();
            if (!CollectionUtils.isEmpty(includes)) {
                List<SearchFilter> list = com.google.common.collect.Lists.newArrayList();
                // Partial includes are bills that are not fully selected, or fully selected with
                // some items excluded. These need filters on item ids.
                List<Include> hasSalesbillItem = includes.stream().filter(include -> !include.getIsAllSelected() || (include.getIsAllSelected() && !CollectionUtils.isEmpty(include.getExcludes()))).collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(hasSalesbillItem)) {
                    setIncluceFilterGroups(hasSalesbillItem, groups);
                }
                // Bills selected whole with no item excludes share one checkbox filter on bill id,
                // with the item source and no field group index set.
                List<Include> salesbillMaster = includes.stream().filter(include -> include.getIsAllSelected() && CollectionUtils.isEmpty(include.getExcludes())).collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(salesbillMaster)) {
                    List<String> salesbillIds = salesbillMaster.stream().map(Include::getSalesbillId).collect(Collectors.toList());
                    SearchFilter searchFilter = new SearchFilter();
                    searchFilter.setFieldName(SALES_BILL_ID_FIELD);
                    searchFilter.setFieldQueryType(Operator.checkbox);
                    searchFilter.setVirtual(FieldSource.item.value());
                    searchFilter.setValue(salesbillIds);
                    list.add(searchFilter);
                    groups.add(list);
                }
            }
        }
        return groups;
    }

    // adds an item filter group for each include
    public void setIncluceFilterGroups(List<Include> includeList, List<List<SearchFilter>> outFilterGroups) {
        if (!org.apache.commons.collections4.CollectionUtils.isEmpty(includeList)) {
            for (Include include : includeList) {
                List<SearchFilter> group = com.google.common.collect.Lists.newArrayList();
                fillItemGroup(false, group, include.getIsAllSelected(), include.getSalesbillId(), include.getIncludes(), include.getExcludes());
                if (!org.apache.commons.collections4.CollectionUtils.isEmpty(group))
                    outFilterGroups.add(group);
            }
        }
    }

    /**
     * isAllSelect is the request-wide mode and isAll is the bill-level flag. For example, bill B1
     * with isAll true and excludes [i3] in non-all mode gives [salesbillId eq B1 at index 0,
     * salesbillItemId not_in [i3] at index 1]. With isAll false and no includes, nothing is added.
     */
    public void fillItemGroup(boolean isAllSelect, List<SearchFilter> group, boolean isAll, String salesbillId, List<String> includes, List<String> excludes) {
        if (isAll) {
            if (!isAllSelect) {
                setSearchFilterLongValue(SALES_BILL_ID_FIELD, com.google.common.collect.Lists.newArrayList(salesbillId), Operator.eq, group, 0);
            }
            if (!org.apache.commons.collections4.CollectionUtils.isEmpty(excludes)) {
                setSearchFilterLongValue(SALES_BILL_ITEM_ID_FIELD, excludes, Operator.not_in, group, 1);
            }
        } else {
            if (!org.apache.commons.collections4.CollectionUtils.isEmpty(includes)) {
                setSearchFilterLongValue(SALES_BILL_ID_FIELD, com.google.common.collect.Lists.newArrayList(salesbillId), Operator.eq, group, 0);
                setSearchFilterLongValue(SALES_BILL_ITEM_ID_FIELD, includes, Operator.checkbox, group, 1);
            }
        }
    }


    /**
     * Adds one filter with the item source. Index 0 marks the bill-id filter and index 1 marks the
     * item-id filter of the same group. The values are passed on as the given string list.
     */
    private void setSearchFilterLongValue(String fieldName, List<String> value, Operator operator, List<SearchFilter> group, int fieldGroupIndex) {
        SearchFilter searchFilter = new SearchFilter();
        searchFilter.setFieldName(fieldName);
        searchFilter.setFieldQueryType(operator);
        searchFilter.setVirtual(FieldSource.item.value());
        searchFilter.setValue(value);
        searchFilter.setFieldGroupIndex(fieldGroupIndex);
        group.add(searchFilter);
    }

}

// Stand-in for the receipt service: one in-memory store per tenant behind the receipt clients.
package com.calnelor.stub;

import com.calnelor.adapter.core.client.AutoBillMainClient;
import com.calnelor.adapter.core.client.BillBackFillClient;
import com.calnelor.adapter.core.client.BillDetailClient;
import com.calnelor.adapter.core.client.BillEsSearchClient;
import com.calnelor.adapter.core.client.BillHistoryClient;
import com.calnelor.adapter.core.client.BillItemClient;
import com.calnelor.adapter.core.client.BillRelationClient;
import com.calnelor.adapter.core.client.BillSourceClient;
import com.calnelor.adapter.core.client.BillUpdateClient;
import com.calnelor.adapter.core.client.ReceiptBillUpdateClient;
import com.calnelor.adapter.core.client.ReceiptMergeToolsClient;
import com.calnelor.adapter.core.client.ReceiptSalesBillDetailClient;
import com.calnelor.adapter.core.client.SplitClient;
import com.calnelor.phoenix.esutils.bean.ResPageList;
import com.calnelor.phoenix.esutils.bean.SearchSort;
import com.calnelor.receipt.enums.BillHistoryRollBackEnum;
import com.calnelor.receipt.enums.InvoiceOperationEnum;
import com.calnelor.receipt.enums.ReleaseDetailEnum;
import com.calnelor.receipt.vo.BillCheckResult;
import com.calnelor.receipt.vo.InvRelationBillItemInfo;
import com.calnelor.receipt.vo.UserInfo;
import com.calnelor.receipt.vo.request.InvMakeOutBackFillRequest;
import com.calnelor.receipt.vo.AbandonVo;
import com.calnelor.receipt.vo.BillAbandonBatchVo;
import com.calnelor.receipt.vo.BillAdapterRequest;
import com.calnelor.receipt.vo.BillBatchNosRequest;
import com.calnelor.receipt.vo.BillDetail;
import com.calnelor.receipt.vo.BillDetailVo;
import com.calnelor.receipt.vo.BillHistory;
import com.calnelor.receipt.vo.BillItemByMainRequest;
import com.calnelor.receipt.vo.BillMainCount;
import com.calnelor.receipt.vo.BillPrimitiveRel;
import com.calnelor.receipt.vo.BillReflectVo;
import com.calnelor.receipt.vo.BillRelation;
import com.calnelor.receipt.vo.BillSource;
import com.calnelor.receipt.vo.BillUpdateMainAndRecordHistory;
import com.calnelor.receipt.vo.ReceiptBlueInvoiceInfo;
import com.calnelor.receipt.vo.ReceiptCountRequest;
import com.calnelor.receipt.vo.request.BillAbandonCheckRequest;
import com.calnelor.receipt.vo.request.BillAbandonRequest;
import com.calnelor.receipt.vo.request.BillAdapterSyncRequest;
import com.calnelor.receipt.vo.request.BillDetailRequest;
import com.calnelor.receipt.vo.request.BillElasticSearchRequest;
import com.calnelor.receipt.vo.request.BillExtUpdateRequest;
import com.calnelor.receipt.vo.request.BillIdQueryRequest;
import com.calnelor.receipt.vo.request.BillItemAdjustRequest;
import com.calnelor.receipt.vo.request.BillItemSummaryRequest;
import com.calnelor.receipt.vo.request.BillMergeRequest;
import com.calnelor.receipt.vo.request.BillNoQueryRequest;
import com.calnelor.receipt.vo.request.BillRollBackRequest;
import com.calnelor.receipt.vo.request.BillSearchModel;
import com.calnelor.receipt.vo.request.BillSourceRelQueryRequest;
import com.calnelor.receipt.vo.request.BillSplitInvPreviewRequest;
import com.calnelor.receipt.vo.request.BillUpdateRequest;
import com.calnelor.receipt.vo.request.BillUpdateUsingRequest;
import com.calnelor.receipt.vo.request.InvBackFillRequest;
import com.calnelor.receipt.vo.request.MergeToolsRequest;
import com.calnelor.receipt.vo.request.SplitBillItemRequest;
import com.calnelor.receipt.vo.request.SplitRequest;
import com.calnelor.receipt.vo.response.AsyncMergeResponse;
import com.calnelor.receipt.vo.response.MergeResponse;
import com.calnelor.receipt.vo.response.PageResp;
import com.calnelor.receipt.vo.response.ResSummary;
import com.calnelor.adapter.core.client.BillMainClient;
import com.calnelor.phoenix.esutils.bean.SearchFilter;
import com.calnelor.receipt.enums.AggregationTypeEnum;
import com.calnelor.receipt.enums.BillInnerFlag;
import com.calnelor.receipt.vo.BillItem;
import com.calnelor.receipt.vo.BillItemAggResult;
import com.calnelor.receipt.vo.request.AggregationCondition;
import com.calnelor.receipt.vo.BillMain;
import com.calnelor.receipt.vo.request.BillMainQueryRequest;
import com.calnelor.receipt.vo.request.SearchRequest;
import com.calnelor.receipt.vo.response.Response;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.google.common.base.CaseFormat;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.beans.PropertyDescriptor;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Component;

/**
 * Holds one in-memory TenantStore per tenant id, created on first use, with maps of bills and
 * items by id and lists of other records by class. The receipt client methods read and change
 * these structures. Searches filter and sort through SearchEngine. Merges and splits are handed to
 * MergeEngine and SplitEngine together with this stub. Edits made through change and
 * itemAmountAdjust save a BillHistory entry next to the values they replaced, and rollBack puts
 * those values back. Auto-entered bills and their items are kept as BillMain and BillItem records,
 * apart from the sales bills' maps. New ids and batch nos come from one static counter shared by
 * all tenants.
 */
@Component
public class ReceiptServiceStub implements AutoBillMainClient, BillBackFillClient, BillDetailClient, BillEsSearchClient, BillHistoryClient, BillItemClient, BillMainClient, BillRelationClient, BillSourceClient, BillUpdateClient, ReceiptBillUpdateClient, ReceiptMergeToolsClient, ReceiptSalesBillDetailClient, SplitClient {

    private static final ObjectMapper COPIER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /** What the receipt service keeps for one tenant. */
    public static class TenantStore {
        final Map<Long, BillMain> mains = new LinkedHashMap<>();
        final Map<Long, BillItem> items = new LinkedHashMap<>();
        /** Other records (sources, relations, history...), by their class. */
        final Map<Class<?>, List<Object>> records = new ConcurrentHashMap<>();
    }

    private final Map<String, TenantStore> tenants = new ConcurrentHashMap<>();

    TenantStore store(String tenantId) {
        return tenants.computeIfAbsent(tenantId, t -> new TenantStore());
    }

    public void saveMain(String tenantId, BillMain main) {
        store(tenantId).mains.put(main.getId(), copy(main, BillMain.class));
    }

    public void saveItem(String tenantId, BillItem item) {
        store(tenantId).items.put(item.getId(), copy(item, BillItem.class));
    }

    public BillMain findMain(String tenantId, Long id) {
        return copy(store(tenantId).mains.get(id), BillMain.class);
    }

    public BillItem findItem(String tenantId, Long id) {
        return copy(store(tenantId).items.get(id), BillItem.class);
    }

    /** Stores another record (a source, relation, history...) of a tenant. */
    public void saveRecord(String tenantId, Object record) {
        store(tenantId).records.computeIfAbsent(record.getClass(), t -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(record);
    }

    /** The live list of a tenant's records of one class. */
    @SuppressWarnings("unchecked")
    public <T> List<T> records(String tenantId, Class<T> type) {
        return (List<T>) store(tenantId).records.computeIfAbsent(type, t -> new java.util.concurrent.CopyOnWriteArrayList<>());
    }

    /**
     * The bills that match a search: its groups and authorization groups on the bill, and its child
     * groups on at least one of the bill's items; sorted by its sort, not paged.
     */
    List<BillMain> searchMains(String tenantId, SearchRequest request) {
        List<BillMain> found = mains(tenantId, main -> SearchEngine.matches(main, request.getGroups())
                && SearchEngine.matches(main, request.getAuthorizationGroups())
                && (isEmpty(request.getChildGroups()) || !items(tenantId, item -> Objects.equals(item.getBillId(), main.getId())
                        && SearchEngine.matches(item, request.getChildGroups())).isEmpty()));
        return SearchEngine.sort(found, request.getSort());
    }

    /** The items that match a search's child groups and belong to a bill that matches its groups; sorted, not paged. */
    List<BillItem> searchItems(String tenantId, SearchRequest request) {
        List<Long> billIds = mains(tenantId, main -> SearchEngine.matches(main, request.getGroups())
                && SearchEngine.matches(main, request.getAuthorizationGroups())).stream().map(BillMain::getId).collect(Collectors.toList());
        return SearchEngine.sort(items(tenantId, item -> billIds.contains(item.getBillId())
                && SearchEngine.matches(item, request.getChildGroups())), request.getSort());
    }

    private static boolean isEmpty(List<List<SearchFilter>> groups) {
        return groups == null || groups.stream().allMatch(g -> g == null || g.isEmpty());
    }

    /** Forgets every tenant's data. */
    public void clear() {
        tenants.clear();
    }

    @Override
    public Response<List<BillMain>> queryBills(String tenantId, BillMainQueryRequest request) {
        return Response.ok(mains(tenantId, main -> (request.getBillIds() == null || request.getBillIds().contains(main.getId()))
                && (request.getBillNos() == null || request.getBillNos().contains(main.getBillNo()))));
    }

    // ---- AutoBillMainClient

    @Override
    public Response<List<BillMain>> queryAutoBill(String tenantId, List<Long> billIds) {
        return Response.ok(autoBills(tenantId, billIds));
    }
    // ---- BillBackFillClient

    @Override
    public Response<Object> invBackFillBill(String tenantId, InvBackFillRequest request) {
        // A make-out adds the invoiced amounts to the items and their bills, a red flush takes them
        // back; a released item leaves its pre-invoice: invoiced when fully made out, else normal.
        BigDecimal sign = request.getOperationType() == InvoiceOperationEnum.INVOICE_MAKE_OUT ? BigDecimal.ONE : BigDecimal.ONE.negate();
        TenantStore store = store(tenantId);
        int filled = 0;
        for (InvMakeOutBackFillRequest fill : request.getBackFillRequests()) {
            for (InvRelationBillItemInfo info : fill.getInvRelationBillItemInfos()) {
                BillItem item = store.items.get(info.getBillItemId());
                BillMain main = item == null ? null : store.mains.get(item.getBillId());
                if (main == null) {
                    continue;
                }
                item.setAlreadyAmountWithTax(plus(item.getAlreadyAmountWithTax(), info.getAmountWithTax(), sign));
                item.setAlreadyAmountWithoutTax(plus(item.getAlreadyAmountWithoutTax(), info.getAmountWithoutTax(), sign));
                item.setAlreadyTaxAmount(plus(item.getAlreadyTaxAmount(), info.getTaxAmount(), sign));
                main.setAlreadyMakeAmountWithTax(plus(main.getAlreadyMakeAmountWithTax(), info.getAmountWithTax(), sign));
                main.setAlreadyMakeAmountWithoutTax(plus(main.getAlreadyMakeAmountWithoutTax(), info.getAmountWithoutTax(), sign));
                main.setAlreadyMakeAmountTaxAmount(plus(main.getAlreadyMakeAmountTaxAmount(), info.getTaxAmount(), sign));
                if (request.getReleaseDetailEnum() != ReleaseDetailEnum.NOT_RELEASE) {
                    item.setStatus(item.getAlreadyAmountWithTax().compareTo(nz(item.getAmountWithTax())) >= 0 ? INVOICED : NORMAL);
                }
                filled++;
            }
        }
        return Response.ok(filled);
    }
    // ---- BillDetailClient

    @Override
    public Response<List<BillDetail>> queryBillByMergeType(String tenantId, int mergeType, Long batchNo, SearchSort sort) {
        return Response.ok(SearchEngine.sort(details(tenantId, batchNo), sort == null ? null : detailSort(sort)));
    }

    @Override
    public Response<List<BillDetail>> queryBillDetailByBatchNo(String tenantId, Long batchNo) {
        return Response.ok(details(tenantId, batchNo));
    }
    // ---- BillEsSearchClient

    @Override
    public Response<ResPageList<BillMain>> billMainElasticSearch(String tenantId, BillElasticSearchRequest request) {
        SearchRequest search = request.getSearchModel();
        ResPageList<BillMain> found = mainTotals(tenantId, search);
        found.setList(page(found.getList(), search, BillMain::getId));
        return Response.ok(found);
    }

    @Override
    public Response<ResPageList<BillDetailVo>> billItemElasticSearch(String tenantId, BillElasticSearchRequest request) {
        SearchRequest search = request.getSearchModel();
        ResPageList<BillItem> found = itemTotals(tenantId, search);
        ResPageList<BillDetailVo> result = new ResPageList<>();
        BeanUtils.copyProperties(found, result, "list");
        result.setList(page(found.getList(), search, BillItem::getId).stream().map(item -> {
            BillDetailVo detail = new BillDetailVo();
            detail.setMain(findMain(tenantId, item.getBillId()));
            detail.setItem(item);
            return detail;
        }).collect(Collectors.toList()));
        return Response.ok(result);
    }

    @Override
    public Response<ResPageList<BillDetailVo>> itemEfficiency(String tenantId, BillElasticSearchRequest request) {
        return billItemElasticSearch(tenantId, request);
    }

    @Override
    public Response<ResPageList> billElasticSearchCount(String tenantId, BillElasticSearchRequest request) {
        ResPageList<BillMain> found = mainTotals(tenantId, request.getSearchModel());
        found.setList(new ArrayList<>());
        return Response.ok(found);
    }

    @Override
    public Response<ResPageList> billElasticSearchItemCount(String tenantId, BillElasticSearchRequest request) {
        ResPageList<BillItem> found = itemTotals(tenantId, request.getSearchModel());
        found.setList(new ArrayList<>());
        return Response.ok(found);
    }

    @Override
    public Response<BillMainCount> billElasticNewSearchCount(String tenantId, BillElasticSearchRequest request) {
        ResPageList<BillMain> found = mainTotals(tenantId, request.getSearchModel());
        BillMainCount count = copy(found, BillMainCount.class);
        List<BillMain> mains = found.getList();
        count.setDiscountWithTaxTotal(sum(mains, BillMain::getDiscountWithTaxTotal));
        count.setDiscountWithoutTaxTotal(sum(mains, BillMain::getDiscountWithoutTaxTotal));
        // still to invoice: the amount less discounts, already made and frozen amounts
        count.setPendingAmount(count.getTotalAmountWithTax().subtract(count.getDiscountWithTaxTotal())
                .subtract(sum(mains, BillMain::getAlreadyMakeAmountWithTax)).subtract(sum(mains, BillMain::getFreezeAmountWithTax)));
        count.setPendingAmountOut(count.getTotalAmountWithoutTax().subtract(count.getDiscountWithoutTaxTotal())
                .subtract(sum(mains, BillMain::getAlreadyMakeAmountWithoutTax)).subtract(sum(mains, BillMain::getFreezeAmountWithoutTax)));
        return Response.ok(count);
    }

    /**
     * The matching items (a page of them) with the sum or cardinality of a field over all of them; a
     * field may be named in snake case. A request of cardinalities only that names no includes gets
     * the search index's own SearchResponse; any other gets a BillItemAggResult whose aggregations are
     * {"value": ...} each and whose rows hold the included fields.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> Response<T> billItemAggElasticsearch(String tenantId, BillElasticSearchRequest request) {
        SearchRequest search = request.getSearchModel();
        List<BillItem> found = searchItems(tenantId, search);
        List<BillItem> page = SearchEngine.page(found, search.getPageNo(), search.getPageSize());
        List<AggregationCondition> conditions = search.getAggregationConditions() == null ? new ArrayList<>() : search.getAggregationConditions();
        Map<String, Object> values = new LinkedHashMap<>();
        conditions.forEach(c -> values.put(c.getKey(), aggregate(found, c)));
        if (search.getIncludes() == null && conditions.stream().allMatch(c -> c.getAggregationTypeEnum() == AggregationTypeEnum.cardinality)) {
            return Response.ok((T) SearchResponses.of(page, found.size(), conditions, values));
        }
        BillItemAggResult result = new BillItemAggResult();
        result.setTotal((long) found.size());
        result.setDatas(page.stream().map(item -> row(item, search.getIncludes())).collect(Collectors.toList()));
        result.setAggregations(new LinkedHashMap<>());
        values.forEach((key, value) -> result.getAggregations().put(key, Collections.singletonMap("value", value)));
        return Response.ok((T) result);
    }

    private static Object aggregate(List<BillItem> items, AggregationCondition condition) {
        String field = condition.getFiled().contains("_") ? CaseFormat.LOWER_UNDERSCORE.to(CaseFormat.LOWER_CAMEL, condition.getFiled()) : condition.getFiled();
        List<Object> values = items.stream().map(item -> SearchEngine.property(item, field)).filter(Objects::nonNull).collect(Collectors.toList());
        if (condition.getAggregationTypeEnum() == AggregationTypeEnum.cardinality) {
            return values.stream().map(v -> v instanceof BigDecimal ? ((BigDecimal) v).stripTrailingZeros() : v).distinct().count();
        }
        return values.stream().map(v -> new BigDecimal(String.valueOf(v))).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    private static Map<String, Object> row(BillItem item, List<String> includes) {
        Map<String, Object> row = COPIER.convertValue(item, Map.class);
        if (includes != null) {
            row.keySet().retainAll(includes);
        }
        return row;
    }

    @Override
    public Response<List<ReceiptBlueInvoiceInfo>> countBillInfo(String tenantId, ReceiptCountRequest request) {
        List<ReceiptBlueInvoiceInfo> invoices = request.getBlueInvoiceInfos();
        if (invoices == null || invoices.isEmpty()) {
            invoices = Collections.singletonList(copy(request, ReceiptBlueInvoiceInfo.class));
        }
        // each blue invoice with the count of the bills that name it as their origin invoice
        return Response.ok(invoices.stream().map(invoice -> {
            ReceiptBlueInvoiceInfo counted = copy(invoice, ReceiptBlueInvoiceInfo.class);
            counted.setCount(mains(tenantId, main -> Objects.equals(main.getOriginInvoiceNo(), invoice.getOriginInvoiceNo())
                    && Objects.equals(main.getOriginInvoiceCode(), invoice.getOriginInvoiceCode())).size());
            return counted;
        }).collect(Collectors.toList()));
    }
    // ---- BillHistoryClient

    @Override
    public Response<List<BillHistory>> queryHistory(String tenantId, Long billId) {
        return Response.ok(records(tenantId, BillHistory.class).stream().filter(history -> String.valueOf(billId).equals(history.getBillId()))
                .map(history -> copy(history, BillHistory.class)).collect(Collectors.toList()));
    }

    @Override
    public Response<Object> rollBack(String tenantId, BillRollBackRequest request) {
        BillHistory history = records(tenantId, BillHistory.class).stream()
                .filter(h -> String.valueOf(request.getHistoryId()).equals(h.getId()) && String.valueOf(request.getBillId()).equals(h.getBillId()))
                .findFirst().orElse(null);
        if (history == null) {
            return Response.failed("未找到该单据的修改记录!");
        }
        if (BillHistoryRollBackEnum.ALREADY_ROLL_BACK.value().equals(history.getRollbackFlag())) {
            return Response.failed("该修改已撤销!");
        }
        // Puts back the values the change replaced, as recorded beside its history entry.
        RecordedValues recorded = records(tenantId, RecordedValues.class).stream()
                .filter(r -> r.historyId.equals(history.getId())).findFirst().orElseThrow(IllegalStateException::new);
        apply(store(tenantId).mains.get(request.getBillId()), recorded.main, false);
        recorded.items.forEach((itemId, old) -> apply(store(tenantId).items.get(itemId), old, false));
        history.setRollbackFlag(BillHistoryRollBackEnum.ALREADY_ROLL_BACK.value());
        history.setUpdateTime(now());
        history.setUpdateUser(request.getUserInfo().getUserId());
        history.setUpdateUserName(request.getUserInfo().getUserName());
        return Response.ok(request.getBillId());
    }
    // ---- BillItemClient

    @Override
    public Response<List<BillItem>> queryBillItem(String tenantId, List<Long> itemIds) {
        return Response.ok(items(tenantId, item -> itemIds.contains(item.getId())));
    }

    @Override
    public Response<List<BillItem>> queryBillItemByBillId(String tenantId, List<Long> billIds) {
        return Response.ok(items(tenantId, item -> billIds.contains(item.getBillId())));
    }

    @Override
    public Response<List<BillItem>> queryBillItemByBillIdAndBatchNo(String tenantId, List<Long> billIds, Long batchNo) {
        return Response.ok(items(tenantId, item -> billIds.contains(item.getBillId()) && Objects.equals(item.getBatchNo(), batchNo)));
    }

    @Override
    public Response<List<BillItem>> queryBillItemByBatchNo(String tenantId, Long batchNo) {
        return Response.ok(items(tenantId, item -> Objects.equals(item.getBatchNo(), batchNo)));
    }

    @Override
    public Response<List<BillItem>> queryByPage(String tenantId, BillItemSummaryRequest request) {
        List<BillItem> found = SearchEngine.sort(items(tenantId, item -> byBillIdsAndStatus(item, request)
                && (request.getItemId() == null || item.getId() > request.getItemId())), idAscending());
        return Response.ok(SearchEngine.page(found, request.getPage(), request.getSize()));
    }

    @Override
    public Response<Long> countByBillIds(String tenantId, BillItemSummaryRequest request) {
        return Response.ok((long) items(tenantId, item -> byBillIdsAndStatus(item, request)).size());
    }

    @Override
    public Response<List<BillItem>> queryByMainId(String tenantId, BillItemByMainRequest request) {
        return Response.ok(items(tenantId, item -> orEmpty(request.getBillIds()).contains(item.getBillId())
                && !orEmpty(request.getNotInStatus()).contains(item.getStatus())));
    }

    @Override
    public Response<List<BillItem>> getDeletedByBillId(String tenantId, Long salesBillId) {
        if (!store(tenantId).mains.containsKey(salesBillId)) {
            return Response.failed("bill " + salesBillId + " not found");
        }
        return Response.ok(items(tenantId, item -> Objects.equals(item.getBillId(), salesBillId) && Objects.equals(item.getStatus(), DELETED)));
    }

    @Override
    public Response<List<BillItem>> getSourceDeleteItemsByNewBillId(String tenantId, Long salesBillId) {
        List<Long> sourceItemIds = records(tenantId, BillSource.class).stream().filter(source -> Objects.equals(source.getTargetBillId(), salesBillId))
                .map(BillSource::getSourceItemId).collect(Collectors.toList());
        return Response.ok(items(tenantId, item -> sourceItemIds.contains(item.getId()) && Objects.equals(item.getStatus(), DELETED)));
    }

    @Override
    public Response<PageResp<BillItem>> getByNo(String tenantId, String salesbillNo, Integer pageNo, Integer pageSize) {
        List<Long> billIds = mains(tenantId, main -> Objects.equals(main.getBillNo(), salesbillNo)).stream().map(BillMain::getId).collect(Collectors.toList());
        List<BillItem> found = SearchEngine.sort(items(tenantId, item -> billIds.contains(item.getBillId())), idAscending());
        PageResp<BillItem> page = new PageResp<>();
        page.setRows(SearchEngine.page(found, pageNo, pageSize));
        page.setSummary(new PageResp.Summary());
        page.getSummary().setTotal((long) found.size());
        return Response.ok(page);
    }

    @Override
    public Response<List<BillItem>> queryItemsByBatchNoAnFlag(String tenantId, BillBatchNosRequest request) {
        Predicate<BillItem> inBatches = item -> request.getBatchNos().contains(item.getBatchNo());
        if (request.getInnerFlag() == BillInnerFlag.INNER_DATA) {
            return Response.ok(autoItems(tenantId, inBatches));
        }
        return Response.ok(items(tenantId, inBatches));
    }

    @Override
    public Response<BillAbandonBatchVo> queryAbandonBatchNo(String tenantId, List<Long> billIds) {
        // The pre-invoices still standing on the bills' items.
        BillAbandonBatchVo batchVo = new BillAbandonBatchVo();
        batchVo.setBatchNos(items(tenantId, item -> billIds.contains(item.getBillId()) && PRE_INVOICED.equals(item.getStatus())
                && item.getBatchNo() != null).stream().map(BillItem::getBatchNo).distinct().collect(Collectors.toList()));
        return Response.ok(batchVo);
    }
    // ---- BillMainClient


    /**
     * The bills (sales bills, then auto-entered bills) of the given ids that have the given seller
     * group, status and issued (make-out) status; sorted by the sorts in turn.
     */
    @Override
    public Response<List<BillMain>> queryBillsByIds(String tenantId, BillIdQueryRequest request) {
        if (request.getMainIds() == null) {
            return Response.ok(new ArrayList<>());
        }
        Predicate<BillMain> wanted = main -> (request.getSellerGroupId() == null || request.getSellerGroupId().equals(main.getSellerGroupId()))
                && (request.getStatus() == null || request.getStatus().equals(main.getStatus()))
                && (request.getIssuedStatus() == null || request.getIssuedStatus().equals(main.getMakeoutStatus()));
        List<BillMain> found = mains(tenantId, main -> request.getMainIds().contains(main.getId()) && wanted.test(main));
        found.addAll(autoBills(tenantId, request.getMainIds()).stream().filter(wanted).collect(Collectors.toList()));
        SearchSort sort = new SearchSort();
        sort.setSearchSort(request.getSearchSorts() == null ? null : request.getSearchSorts().stream()
                .map(s -> copy(s, SearchSort.class)).collect(Collectors.toList()));
        return Response.ok(SearchEngine.sort(found, sort));
    }

    @Override
    public Response<List<BillMain>> queryBillsByNos(String tenantId, List<BillNoQueryRequest> requests) {
        return Response.ok(mains(tenantId, main -> requests.stream().anyMatch(request -> orEmpty(request.getBillNos()).contains(main.getBillNo())
                && (request.getSellerTaxNo() == null || request.getSellerTaxNo().equals(main.getSellerTaxNo()))
                && (request.getSellerGroupId() == null || request.getSellerGroupId().equals(main.getSellerGroupId()))
                && (orEmpty(request.getStatus()).stream().allMatch(Objects::isNull) || request.getStatus().contains(main.getStatus()))
                && (request.getIssuedStatus() == null || request.getIssuedStatus().equals(main.getMakeoutStatus())))));
    }

    @Override
    public Response<List<BillMain>> queryAutoBillOrBills(String tenantId, List<Long> billIds) {
        List<BillMain> found = mains(tenantId, main -> billIds.contains(main.getId()));
        List<Long> foundIds = found.stream().map(BillMain::getId).collect(Collectors.toList());
        found.addAll(autoBills(tenantId, billIds.stream().filter(id -> !foundIds.contains(id)).collect(Collectors.toList())));
        return Response.ok(found);
    }

    @Override
    public Response<List<Long>> queryBillIdsByBatchNos(String tenantId, List<Long> batchNos) {
        return Response.ok(Stream.concat(items(tenantId, item -> batchNos.contains(item.getBatchNo())).stream().map(BillItem::getBillId),
                records(tenantId, CancelledBatch.class).stream().filter(cancelled -> batchNos.contains(cancelled.batchNo)).map(cancelled -> cancelled.billId))
                .distinct().collect(Collectors.toList()));
    }

    @Override
    public Response<List<ResSummary>> summary(String tenantId, BillSearchModel model) {
        SearchRequest search = new SearchRequest(model.getSearchModel());
        List<?> rows = model.getModel() == BillSearchModel.Model.ITEM ? searchItems(tenantId, search) : searchMains(tenantId, search);
        // one entry per status of the matching rows, with their count
        Map<Object, Long> counts = rows.stream().collect(Collectors.groupingBy(row -> String.valueOf(SearchEngine.property(row, "status")), LinkedHashMap::new, Collectors.counting()));
        return Response.ok(counts.entrySet().stream().map(entry -> {
            ResSummary summary = new ResSummary();
            summary.setEname("status");
            summary.setCode(String.valueOf(entry.getKey()));
            summary.setCount(entry.getValue());
            return summary;
        }).collect(Collectors.toList()));
    }

    @Override
    public Response<MergeResponse> merge(String tenantId, BillMergeRequest request) {
        return MergeEngine.mergeStored(this, tenantId, Collections.singletonList(request));
    }

    @Override
    public Response<MergeResponse> mergeAuto(String tenantId, BillMergeRequest request) {
        return MergeEngine.mergeStored(this, tenantId, Collections.singletonList(request));
    }

    @Override
    public Response<MergeResponse> mergeAutoBatch(String tenantId, List<BillMergeRequest> requests) {
        return MergeEngine.mergeStored(this, tenantId, requests);
    }

    @Override
    public Response<AsyncMergeResponse> mergeAutoBatchAsync(String tenantId, List<BillMergeRequest> requests) {
        // the merges are done at once; the task id names them
        Response<MergeResponse> merged = MergeEngine.mergeStored(this, tenantId, requests);
        if (!merged.isOk()) {
            return Response.failed(merged.getMessage());
        }
        AsyncMergeResponse task = new AsyncMergeResponse();
        task.setTaskId(UUID.randomUUID().toString());
        return Response.ok(task);
    }
    // ---- BillRelationClient

    @Override
    public Response<List<BillRelation>> queryRelation(String tenantId, Long batchNo) {
        return Response.ok(relations(tenantId, batchNo));
    }

    @Override
    public Response<List<BillItem>> queryOriginBillItem(String tenantId, Long batchNo) {
        List<Long> originItemIds = relations(tenantId, batchNo).stream().map(BillRelation::getOriginItemId).collect(Collectors.toList());
        return Response.ok(items(tenantId, item -> originItemIds.contains(item.getId())));
    }
    // ---- BillSourceClient

    @Override
    public Response<List<BillSource>> queryBillSource(String tenantId, BillSourceRelQueryRequest request) {
        return Response.ok(records(tenantId, BillSource.class).stream()
                .filter(source -> request.getTargetBillIds().contains(source.getTargetBillId()))
                .map(source -> copy(source, BillSource.class)).collect(Collectors.toList()));
    }

    @Override
    public Response<List<BillSource>> querySourceRelationByBatchNo(String tenantId, Long batchNo) {
        return Response.ok(records(tenantId, BillSource.class).stream().filter(source -> Objects.equals(source.getActionBatch(), batchNo))
                .map(source -> copy(source, BillSource.class)).collect(Collectors.toList()));
    }

    @Override
    public Response<Map<Long, List<BillPrimitiveRel>>> queryBillPrimitiveSourceRel(String tenantId, List<Long> billItemIds) {
        Map<Long, List<BillPrimitiveRel>> primitives = new LinkedHashMap<>();
        billItemIds.stream().filter(id -> !sourceItemIds(tenantId, id).isEmpty())
                .forEach(id -> primitives.put(id, primitiveItemIds(tenantId, id).stream().map(originId -> {
                    BillPrimitiveRel rel = new BillPrimitiveRel();
                    rel.setOriginItemId(String.valueOf(originId));
                    return rel;
                }).collect(Collectors.toList())));
        return Response.ok(primitives);
    }
    // ---- BillUpdateClient

    @Override
    public Response<Object> update(String tenantId, BillUpdateRequest request) {
        return change(tenantId, request.getSearchModel(), values(request.getBillUpdateMain()), values(request.getBillUpdateItem()),
                request.getInvoiceMap(), request.getUserInfo(), request.getConvertDisplayName());
    }

    @Override
    public Response<Object> extUpdate(String tenantId, BillExtUpdateRequest request) {
        return change(tenantId, request.getSearchModel(), extendJson(request.getMainUpdateExt()), extendJson(request.getItemUpdateExt()),
                null, request.getUserInfo(), request.getConvertDisplayName());
    }

    @Override
    public Response<Object> itemAmountAdjust(String tenantId, BillItemAdjustRequest request) {
        TenantStore store = store(tenantId);
        BillItem item = store.items.get(request.getItemId());
        if (item == null) {
            return Response.failed("明细不存在!");
        }
        // A missing amount follows from the other at the item's tax rate; given both, their tax may
        // differ from the rate's tax by the tolerance at most.
        BigDecimal rate = nz(item.getTaxRate());
        BigDecimal withTax = request.getAmount() != null ? request.getAmount()
                : request.getAmountWithOut().multiply(BigDecimal.ONE.add(rate)).setScale(2, RoundingMode.HALF_UP);
        BigDecimal withoutTax = request.getAmountWithOut() != null ? request.getAmountWithOut()
                : withTax.divide(BigDecimal.ONE.add(rate), 2, RoundingMode.HALF_UP);
        BigDecimal tax = withTax.subtract(withoutTax);
        if (tax.subtract(withoutTax.multiply(rate).setScale(2, RoundingMode.HALF_UP)).abs().compareTo(nz(request.getTolerance())) > 0) {
            return Response.failed("税额误差超出容差!");
        }
        BillMain main = store.mains.get(item.getBillId());
        Map<String, Object> mainChanges = new LinkedHashMap<>();
        mainChanges.put("amountWithTax", plus(main.getAmountWithTax(), withTax.subtract(nz(item.getAmountWithTax())), BigDecimal.ONE));
        mainChanges.put("amountWithoutTax", plus(main.getAmountWithoutTax(), withoutTax.subtract(nz(item.getAmountWithoutTax())), BigDecimal.ONE));
        mainChanges.put("taxAmount", plus(main.getTaxAmount(), tax.subtract(nz(item.getTaxAmount())), BigDecimal.ONE));
        Map<String, Object> itemChanges = new LinkedHashMap<>();
        itemChanges.put("amountWithTax", withTax);
        itemChanges.put("amountWithoutTax", withoutTax);
        itemChanges.put("taxAmount", tax);
        Map<Long, Map<String, Object>> itemsOld = Collections.singletonMap(item.getId(), apply(item, itemChanges, true));
        recordHistory(tenantId, main.getId(), request.getUserInfo(), request.getConvertDisplayName(), apply(main, mainChanges, true), itemsOld);
        return Response.ok(item.getId());
    }

    @Override
    public Response<Object> updateUsingStatus(String tenantId, BillUpdateUsingRequest request) {
        List<BillMain> using = request.getBillIds().stream().map(store(tenantId).mains::get).filter(Objects::nonNull).collect(Collectors.toList());
        using.forEach(main -> main.setUsingStatus(request.getUsingStatus()));
        return Response.ok(using.size());
    }

    @Override
    public Response<Object> adapterUpdate(String tenantId, BillAdapterRequest request) {
        TenantStore store = store(tenantId);
        if (!orEmpty(request.getUpdateMains()).stream().allMatch(main -> store.mains.containsKey(main.getId()))
                || !orEmpty(request.getUpdateItems()).stream().allMatch(item -> store.items.containsKey(item.getId()))) {
            return Response.failed("更新的单据或明细不存在");
        }
        int rows = 0;
        for (BillMain main : orEmpty(request.getInsertMains())) {
            saveMain(tenantId, main);
            rows++;
        }
        for (BillItem item : orEmpty(request.getInsertItems())) {
            saveItem(tenantId, item);
            rows++;
        }
        for (BillMain main : orEmpty(request.getUpdateMains())) {
            rows += updateSelective(main, store.mains.get(main.getId()));
        }
        for (BillItem item : orEmpty(request.getUpdateItems())) {
            rows += updateSelective(item, store.items.get(item.getId()));
        }
        for (Long id : orEmpty(request.getDeleteItems())) {
            rows += store.items.remove(id) == null ? 0 : 1;
        }
        return Response.ok(rows);
    }

    /**
     * Copies the non-null properties of a change but its id onto a stored bean (map properties
     * entry by entry); 1 if the bean was there.
     */
    @SuppressWarnings("unchecked")
    static int updateSelective(Object change, Object stored) {
        if (change == null || stored == null) {
            return 0;
        }
        BeanWrapperImpl from = new BeanWrapperImpl(change);
        BeanWrapperImpl into = new BeanWrapperImpl(stored);
        for (PropertyDescriptor property : from.getPropertyDescriptors()) {
            String name = property.getName();
            Object value = from.isReadableProperty(name) ? from.getPropertyValue(name) : null;
            if (value == null || "id".equals(name) || !into.isWritableProperty(name)) {
                continue;
            }
            Object old = into.getPropertyValue(name);
            if (value instanceof Map && old instanceof Map) {
                ((Map<Object, Object>) value).forEach((k, v) -> {
                    if (v != null) {
                        ((Map<Object, Object>) old).put(k, v);
                    }
                });
            } else {
                into.setPropertyValue(name, value);
            }
        }
        return 1;
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static <T> List<T> orEmpty(List<T> list) {
        return list == null ? new ArrayList<>() : list;
    }

    @Override
    public Response<Integer> adapterSpecialUpdate(String tenantId, List<Long> billIds) {
        BillMain touched = new BillMain();
        touched.setUpdateTime(now());
        return Response.ok(orEmpty(billIds).stream().mapToInt(id -> updateSelective(touched, store(tenantId).mains.get(id))).sum());
    }

    @Override
    public Response<Integer> updateMainAndRecordHistory(String tenantId, BillUpdateMainAndRecordHistory request) {
        orEmpty(request.getHistories()).forEach(history -> saveRecord(tenantId, copy(history, BillHistory.class)));
        return Response.ok(orEmpty(request.getBillIds()).stream().mapToInt(id -> updateSelective(request.getBillMain(), store(tenantId).mains.get(id))).sum());
    }

    @Override
    public Response<Object> afterPreInvDeleteBillStatus(String tenantId, List<Long> batchNos) {
        // The pre-invoices of the batches are gone: their items are normal and free again, the merged ones
        // dropped; each batch still names its bills.
        List<BillItem> released = liveItems(tenantId, item -> batchNos.contains(item.getBatchNo()));
        released.stream().filter(item -> PRE_INVOICED.equals(item.getStatus())).forEach(item -> item.setStatus(NORMAL));
        released.forEach(item -> saveRecord(tenantId, new CancelledBatch(item.getBatchNo(), item.getBillId())));
        released.forEach(item -> item.setBatchNo(null));
        records(tenantId, BillDetail.class).removeIf(merged -> batchNos.contains(merged.getItems().get(0).getBatchNo()));
        return Response.ok(released.size());
    }

    @Override
    public Response<AbandonVo> abandonBillCheck(String tenantId, BillAbandonCheckRequest request) {
        List<BillMain> found = searchMains(tenantId, copy(request.getSearchModel(), SearchRequest.class));
        return found.isEmpty() ? Response.failed("无可作废的单据!") : Response.ok(abandon(tenantId, found, false));
    }

    @Override
    public Response<AbandonVo> abandonBill(String tenantId, BillAbandonRequest request) {
        AbandonVo abandoned = abandon(tenantId, mains(tenantId, main -> request.getBillIds().contains(main.getId())), true);
        if (abandoned.getSuccess() > 0) {
            return Response.ok(abandoned);
        }
        Response<AbandonVo> refused = Response.failed("无可作废的单据!");
        refused.setResult(abandoned);
        return refused;
    }
    // ---- helpers of the updates, abandons and history

    private static final Integer ABANDONED = 0;
    private static final Integer NORMAL = 1;
    private static final Integer PRE_INVOICED = 2;
    private static final Integer INVOICED = 3;
    private static final Integer IN_USE = 1;
    private static final String EDITED = "2";
    private static final String NOT_ROLLED_BACK = "0";

    /** A bill that had items in the pre-invoice of a batch that was cancelled. */
    static class CancelledBatch {
        final Long batchNo;
        final Long billId;

        CancelledBatch(Long batchNo, Long billId) {
            this.batchNo = batchNo;
            this.billId = billId;
        }
    }

    /** The values a change replaced, kept beside its history entry so that rollBack can put them back. */
    static class RecordedValues {
        final String historyId;
        final Map<String, Object> main;
        final Map<Long, Map<String, Object>> items;

        RecordedValues(String historyId, Map<String, Object> main, Map<Long, Map<String, Object>> items) {
            this.historyId = historyId;
            this.main = main;
            this.items = items;
        }
    }

    /**
     * Applies the changes to the bills a search finds and to their items that it finds, the invoice
     * types by item id; records a history entry for each changed bill and answers their count.
     */
    private Response<Object> change(String tenantId, Object searchModel, Map<String, Object> mainChanges, Map<String, Object> itemChanges,
                                    Map<Long, String> invoiceTypes, UserInfo user, Map<String, Map<String, String>> names) {
        SearchRequest search = copy(searchModel, SearchRequest.class);
        List<BillMain> found = searchMains(tenantId, search);
        if (found.isEmpty()) {
            return Response.failed("未查询到需要修改的单据!");
        }
        List<BillItem> items = searchItems(tenantId, search);
        int changed = 0;
        for (BillMain main : found) {
            Map<String, Object> mainOld = apply(store(tenantId).mains.get(main.getId()), mainChanges, true);
            Map<Long, Map<String, Object>> itemsOld = new LinkedHashMap<>();
            for (BillItem item : items) {
                if (!main.getId().equals(item.getBillId())) {
                    continue;
                }
                Map<String, Object> changes = new LinkedHashMap<>(itemChanges);
                if (invoiceTypes != null && invoiceTypes.containsKey(item.getId())) {
                    changes.put("invoiceType", invoiceTypes.get(item.getId()));
                }
                Map<String, Object> old = apply(store(tenantId).items.get(item.getId()), changes, true);
                if (!old.isEmpty()) {
                    itemsOld.put(item.getId(), old);
                }
            }
            if (!mainOld.isEmpty() || !itemsOld.isEmpty()) {
                recordHistory(tenantId, main.getId(), user, names, mainOld, itemsOld);
                changed++;
            }
        }
        return Response.ok(changed);
    }

    /** Checks each bill for abandoning (not in use, normal) and, when asked, abandons those that pass, with their items. */
    private AbandonVo abandon(String tenantId, List<BillMain> bills, boolean confirm) {
        AbandonVo abandonVo = new AbandonVo();
        abandonVo.setSuccessId(new LinkedHashSet<>());
        abandonVo.setCheckResults(new ArrayList<>());
        for (BillMain bill : bills) {
            String refusal = IN_USE.equals(bill.getUsingStatus()) ? "单据使用中,不可作废!"
                    : NORMAL.equals(bill.getStatus()) ? null : "单据非正常状态,不可作废!";
            BillCheckResult result = new BillCheckResult();
            result.setBillId(bill.getId());
            result.setBillNo(bill.getBillNo());
            result.setStatus(refusal == null ? 1 : 0);
            result.setMsg(refusal == null ? "可作废" : refusal);
            abandonVo.getCheckResults().add(result);
            if (refusal == null) {
                abandonVo.getSuccessId().add(bill.getId());
            }
            if (refusal == null && confirm) {
                store(tenantId).mains.get(bill.getId()).setStatus(ABANDONED);
                liveItems(tenantId, item -> bill.getId().equals(item.getBillId())).forEach(item -> item.setStatus(ABANDONED));
            }
        }
        abandonVo.setSuccess(abandonVo.getSuccessId().size());
        abandonVo.setFail(bills.size() - abandonVo.getSuccess());
        return abandonVo;
    }

    private void recordHistory(String tenantId, Long billId, UserInfo user, Map<String, Map<String, String>> names,
                               Map<String, Object> mainOld, Map<Long, Map<String, Object>> itemsOld) {
        Set<String> fields = new LinkedHashSet<>();
        mainOld.keySet().forEach(field -> fields.add(displayName(names, "billMain", field)));
        itemsOld.values().forEach(old -> old.keySet().forEach(field -> fields.add(displayName(names, "billItem", field))));
        BillHistory history = new BillHistory();
        history.setId(String.valueOf(records(tenantId, BillHistory.class).size() + 1));
        history.setBillId(String.valueOf(billId));
        history.setContent("修改" + String.join(",", fields));
        history.setAction(EDITED);
        history.setRollbackFlag(NOT_ROLLED_BACK);
        history.setCreateTime(now());
        history.setCreateUser(user == null ? null : user.getUserId());
        history.setCreateUserName(user == null ? null : user.getUserName());
        saveRecord(tenantId, history);
        saveRecord(tenantId, new RecordedValues(history.getId(), mainOld, itemsOld));
    }

    private static String displayName(Map<String, Map<String, String>> names, String type, String field) {
        return Optional.ofNullable(names).map(n -> n.get(type)).map(n -> n.get(field)).orElse(field);
    }

    /** The properties of a bean that have a value. */
    private static Map<String, Object> values(Object bean) {
        Map<String, Object> values = new LinkedHashMap<>();
        if (bean != null) {
            BeanWrapperImpl source = new BeanWrapperImpl(bean);
            for (PropertyDescriptor property : source.getPropertyDescriptors()) {
                Object value = property.getReadMethod() == null ? null : source.getPropertyValue(property.getName());
                if (value != null && property.getWriteMethod() != null) {
                    values.put(property.getName(), value);
                }
            }
        }
        return values;
    }

    /** Extension fields are kept in the extendJson of a bill or item, under their own names. */
    private static Map<String, Object> extendJson(Object ext) {
        Map<String, Object> changes = new LinkedHashMap<>();
        values(ext).forEach((name, value) -> changes.put("extendJson[" + name + "]", value));
        return changes;
    }

    /**
     * Sets the changed properties (paths) of a stored bean; answers their former values. A changed
     * map's non-null entries are merged into a copy of the bean's own map, unless the maps are put
     * back as they were.
     */
    private static Map<String, Object> apply(Object stored, Map<String, Object> changes, boolean mergeMaps) {
        Map<String, Object> old = new LinkedHashMap<>();
        BeanWrapperImpl target = new BeanWrapperImpl(stored);
        target.setAutoGrowNestedPaths(true);
        changes.forEach((name, change) -> {
            if (!target.isWritableProperty(name)) {
                return;
            }
            Object current = target.getPropertyValue(name);
            Object value = change;
            if (mergeMaps && change instanceof Map) {
                Map<Object, Object> merged = current instanceof Map ? new LinkedHashMap<>((Map<?, ?>) current) : new LinkedHashMap<>();
                ((Map<?, ?>) change).forEach((key, entry) -> {
                    if (entry != null) {
                        merged.put(key, entry);
                    }
                });
                value = current == null && merged.isEmpty() ? null : merged;
            }
            if (!Objects.equals(current, value)) {
                old.put(name, current);
                target.setPropertyValue(name, value);
            }
        });
        return old;
    }

    /** The stored items themselves (not copies) that pass the filter. */
    private List<BillItem> liveItems(String tenantId, Predicate<BillItem> filter) {
        return store(tenantId).items.values().stream().filter(filter).collect(Collectors.toList());
    }

    private static BigDecimal nz(BigDecimal value) {
        return value == null ? BigDecimal.ZERO : value;
    }

    private static BigDecimal plus(BigDecimal value, BigDecimal added, BigDecimal sign) {
        return nz(value).add(nz(added).multiply(sign));
    }

    // ---- ReceiptBillUpdateClient

    @Override
    public Response<Object> splitInvPreview(String tenantId, BillSplitInvPreviewRequest request) {
        // Every item of the batches takes the status of the split preview.
        List<BillItem> previewed = liveItems(tenantId, item -> request.getBatchNos().contains(item.getBatchNo()));
        previewed.forEach(item -> item.setStatus(request.getStatus()));
        return Response.ok(previewed.size());
    }
    // ---- ReceiptMergeToolsClient

    @Override
    public Response<MergeResponse> merge(String tenantId, MergeToolsRequest request) {
        // merge only: works on copies of the given bills and keeps nothing
        MergeResponse response = MergeEngine.emptyResponse();
        MergeEngine.merge(request.getBills().stream().map(bill -> copy(bill, BillDetail.class)).collect(Collectors.toList()),
                request.getCombineConfigs(), request.getMergeConfigs(), null, response);
        return Response.ok(response);
    }
    // ---- ReceiptSalesBillDetailClient

    @Override
    public Response<List<BillReflectVo>> newAddBillDetails(String tenantId, BillDetailRequest request) {
        List<BillReflectVo> reflects = new ArrayList<>();
        for (BillDetail detail : orEmpty(request.getBillDetails())) {
            BillMain main = detail.getMain();
            BillReflectVo reflect = new BillReflectVo();
            reflect.setOriginBillId(main.getId());
            reflect.setBillId(main.getId());
            reflect.setAlreadyFlag(!mains(tenantId, m -> Objects.equals(m.getBillNo(), main.getBillNo())).isEmpty());
            if (!reflect.getAlreadyFlag()) {
                saveMain(tenantId, main);
                orEmpty(detail.getItems()).forEach(item -> {
                    item.setBillId(main.getId());
                    item.setBillNo(main.getBillNo());
                    saveItem(tenantId, item);
                });
            }
            reflects.add(reflect);
        }
        return Response.ok(reflects);
    }

    @Override
    public Response<Object> adapterSyncData(String tenantId, BillAdapterSyncRequest request) {
        // New items are stored; updated bills and items take the values given, by id.
        TenantStore store = store(tenantId);
        orEmpty(request.getInsertItems()).forEach(item -> saveItem(tenantId, item));
        int rows = orEmpty(request.getInsertItems()).size();
        for (BillMain main : orEmpty(request.getUpdateMains())) {
            rows += updateSelective(main, store.mains.get(main.getId()));
        }
        for (BillItem item : orEmpty(request.getUpdateItems())) {
            rows += updateSelective(item, store.items.get(item.getId()));
        }
        return Response.ok(rows);
    }
    // ---- SplitClient

    @Override
    public Response<Object> split(String tenantId, SplitRequest request) {
        return SplitEngine.split(this, tenantId, request);
    }

    @Override
    public Response<Object> splitItem(String tenantId, SplitBillItemRequest request) {
        return SplitEngine.splitItem(this, tenantId, request);
    }

    // ---- search helpers

    /** The bills that match a search (not paged), with the bill count, the count of their matching items and their amounts. */
    ResPageList<BillMain> mainTotals(String tenantId, SearchRequest search) {
        List<BillMain> mains = searchMains(tenantId, search);
        ResPageList<BillMain> found = new ResPageList<>(mains.size(), mains);
        found.setTotalBillCount((long) mains.size());
        found.setTotalDetailsCount((long) searchItems(tenantId, search).size());
        found.setTotalAmountWithTax(sum(mains, BillMain::getAmountWithTax));
        found.setTotalAmountWithoutTax(sum(mains, BillMain::getAmountWithoutTax));
        return found;
    }

    /** The items that match a search (not paged), with the item count, the count of their bills and their amounts. */
    ResPageList<BillItem> itemTotals(String tenantId, SearchRequest search) {
        List<BillItem> items = searchItems(tenantId, search);
        ResPageList<BillItem> found = new ResPageList<>(items.size(), items);
        found.setTotalDetailsCount((long) items.size());
        found.setTotalBillCount(items.stream().map(BillItem::getBillId).distinct().count());
        found.setTotalAmountWithTax(sum(items, BillItem::getAmountWithTax));
        found.setTotalAmountWithoutTax(sum(items, BillItem::getAmountWithoutTax));
        return found;
    }

    /** One page of the rows; with search-afters (an id), the rows after the row of that id, from the first page. */
    static <T> List<T> page(List<T> rows, SearchRequest search, Function<T, Long> id) {
        if (search.getSearchAfters() == null || search.getSearchAfters().isEmpty()) {
            return SearchEngine.page(rows, search.getPageNo(), search.getPageSize());
        }
        Object after = search.getSearchAfters().get(0);
        int from = 1 + rows.stream().filter(row -> SearchEngine.same(id.apply(row), after)).findFirst().map(rows::indexOf).orElse(rows.size());
        return SearchEngine.page(rows.subList(Math.min(from, rows.size()), rows.size()), 1, search.getPageSize());
    }

    static <T> BigDecimal sum(List<T> rows, Function<T, BigDecimal> amount) {
        return rows.stream().map(amount).filter(Objects::nonNull).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    /** An item of the request's bills (all bills when none given) in one of its statuses (any when none given). */
    static boolean byBillIdsAndStatus(BillItem item, BillItemSummaryRequest request) {
        return (request.getBillIds() == null || request.getBillIds().isEmpty() || request.getBillIds().contains(item.getBillId()))
                && (request.getStatus() == null || request.getStatus().isEmpty() || request.getStatus().contains(item.getStatus()));
    }

    static SearchSort idAscending() {
        SearchSort sort = new SearchSort();
        sort.setFieldName("id");
        return sort;
    }

    /** Auto-entered bills are kept as BillMain records ({@code saveRecord(tenantId, billMain)}), apart from the sales bills. */
    List<BillMain> autoBills(String tenantId, List<Long> billIds) {
        return records(tenantId, BillMain.class).stream().filter(main -> billIds.contains(main.getId()))
                .map(main -> copy(main, BillMain.class)).collect(Collectors.toList());
    }

    /** Item status of a deleted item. */
    static final Integer DELETED = 9;

    /** The bills whose items carry a batch no, each with those items. */
    List<BillDetail> details(String tenantId, Long batchNo) {
        Map<Long, List<BillItem>> byBill = items(tenantId, item -> Objects.equals(item.getBatchNo(), batchNo)).stream()
                .collect(Collectors.groupingBy(BillItem::getBillId, LinkedHashMap::new, Collectors.toList()));
        return byBill.entrySet().stream().map(entry -> {
            BillDetail detail = new BillDetail();
            detail.setMain(findMain(tenantId, entry.getKey()));
            detail.setItems(entry.getValue());
            return detail;
        }).collect(Collectors.toList());
    }

    /** A bill sort applied to bill details: each field is read on the detail's main. */
    static SearchSort detailSort(SearchSort sort) {
        SearchSort onMain = copy(sort, SearchSort.class);
        onMain.setFieldName(sort.getFieldName() == null ? null : "main." + sort.getFieldName());
        onMain.setSearchSort(sort.getSearchSort() == null ? null : sort.getSearchSort().stream().map(ReceiptServiceStub::detailSort).collect(Collectors.toList()));
        return onMain;
    }

    // ---- relation helpers

    /** The auto-bill relations of a batch. */
    List<BillRelation> relations(String tenantId, Long batchNo) {
        return records(tenantId, BillRelation.class).stream().filter(relation -> Objects.equals(relation.getBatchNo(), batchNo))
                .map(relation -> copy(relation, BillRelation.class)).collect(Collectors.toList());
    }

    /** The items an item was made from, by its source relations. */
    List<Long> sourceItemIds(String tenantId, Long itemId) {
        return records(tenantId, BillSource.class).stream().filter(source -> Objects.equals(source.getTargetItemId(), itemId))
                .map(BillSource::getSourceItemId).collect(Collectors.toList());
    }

    /** The first items an item goes back to through its sources (itself when it has none). */
    List<Long> primitiveItemIds(String tenantId, Long itemId) {
        List<Long> sources = sourceItemIds(tenantId, itemId);
        return sources.isEmpty() ? Collections.singletonList(itemId)
                : sources.stream().flatMap(id -> primitiveItemIds(tenantId, id).stream()).collect(Collectors.toList());
    }

    /** Items of auto-entered bills (the inner data) are kept as BillItem records, apart from the sales bills' items. */
    List<BillItem> autoItems(String tenantId, Predicate<BillItem> filter) {
        return copies(records(tenantId, BillItem.class), filter, BillItem.class);
    }

    // ---- store helpers

    private static final AtomicLong IDS = new AtomicLong(1_000_000_000L);

    /** A new id (or batch no) for a record the service makes. */
    static long nextId() {
        return IDS.incrementAndGet();
    }

    List<BillMain> mains(String tenantId, Predicate<BillMain> filter) {
        return copies(store(tenantId).mains.values(), filter, BillMain.class);
    }

    List<BillItem> items(String tenantId, Predicate<BillItem> filter) {
        return copies(store(tenantId).items.values(), filter, BillItem.class);
    }

    private static <T> List<T> copies(Collection<T> values, Predicate<T> filter, Class<T> type) {
        return values.stream().filter(filter).map(v -> copy(v, type)).collect(Collectors.toCollection(ArrayList::new));
    }

    static <T> T copy(Object value, Class<T> type) {
        return Objects.isNull(value) ? null : COPIER.convertValue(value, type);
    }
}

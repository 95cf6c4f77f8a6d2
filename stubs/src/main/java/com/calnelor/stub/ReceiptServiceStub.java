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
import com.calnelor.receipt.vo.BillItem;
import com.calnelor.receipt.vo.BillMain;
import com.calnelor.receipt.vo.request.BillMainQueryRequest;
import com.calnelor.receipt.vo.request.SearchRequest;
import com.calnelor.receipt.vo.response.Response;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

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
        return Response.ok(mains(tenantId, main -> request.getBillIds() == null || request.getBillIds().contains(main.getId())));
    }

    // ---- AutoBillMainClient

    @Override
    public Response<List<BillMain>> queryAutoBill(String tenantId, List<Long> billIds) {
        throw new UnsupportedOperationException("TODO");
    }
    // ---- BillBackFillClient

    @Override
    public Response<Object> invBackFillBill(String tenantId, InvBackFillRequest request) {
        throw new UnsupportedOperationException("TODO");
    }
    // ---- BillDetailClient

    @Override
    public Response<List<BillDetail>> queryBillByMergeType(String tenantId, int mergeType, Long batchNo, SearchSort sort) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public Response<List<BillDetail>> queryBillDetailByBatchNo(String tenantId, Long batchNo) {
        throw new UnsupportedOperationException("TODO");
    }
    // ---- BillEsSearchClient

    @Override
    public Response<ResPageList<BillMain>> billMainElasticSearch(String tenantId, BillElasticSearchRequest request) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public Response<ResPageList<BillDetailVo>> billItemElasticSearch(String tenantId, BillElasticSearchRequest request) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public Response<ResPageList<BillDetailVo>> itemEfficiency(String tenantId, BillElasticSearchRequest request) {
        SearchRequest search = request.getSearchModel();
        List<BillItem> found = searchItems(tenantId, search);
        boolean paged = search.getSearchAfters() == null || search.getSearchAfters().isEmpty();
        // a search-after cursor gives the rows behind the item it names instead of a page number
        List<BillItem> rows = paged ? found : found.subList(found.stream().map(BillItem::getId).collect(Collectors.toList())
                .indexOf(search.getSearchAfters().get(0)) + 1, found.size());
        return Response.ok(new ResPageList<>(found.size(), SearchEngine.page(rows, paged ? search.getPageNo() : 1, search.getPageSize())
                .stream().map(item -> {
                    BillDetailVo hit = new BillDetailVo();
                    hit.setMain(findMain(tenantId, item.getBillId()));
                    hit.setItem(item);
                    return hit;
                }).collect(Collectors.toList())));
    }

    @Override
    public Response<ResPageList> billElasticSearchCount(String tenantId, BillElasticSearchRequest request) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public Response<ResPageList> billElasticSearchItemCount(String tenantId, BillElasticSearchRequest request) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public Response<BillMainCount> billElasticNewSearchCount(String tenantId, BillElasticSearchRequest request) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public <T> Response<T> billItemAggElasticsearch(String tenantId, BillElasticSearchRequest request) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public Response<List<ReceiptBlueInvoiceInfo>> countBillInfo(String tenantId, ReceiptCountRequest request) {
        throw new UnsupportedOperationException("TODO");
    }
    // ---- BillHistoryClient

    @Override
    public Response<List<BillHistory>> queryHistory(String tenantId, Long billId) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public Response<Object> rollBack(String tenantId, BillRollBackRequest request) {
        throw new UnsupportedOperationException("TODO");
    }
    // ---- BillItemClient

    @Override
    public Response<List<BillItem>> queryBillItem(String tenantId, List<Long> itemIds) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public Response<List<BillItem>> queryBillItemByBillId(String tenantId, List<Long> billIds) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public Response<List<BillItem>> queryBillItemByBillIdAndBatchNo(String tenantId, List<Long> billIds, Long batchNo) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public Response<List<BillItem>> queryBillItemByBatchNo(String tenantId, Long batchNo) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public Response<List<BillItem>> queryByPage(String tenantId, BillItemSummaryRequest request) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public Response<Long> countByBillIds(String tenantId, BillItemSummaryRequest request) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public Response<List<BillItem>> queryByMainId(String tenantId, BillItemByMainRequest request) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public Response<List<BillItem>> getDeletedByBillId(String tenantId, Long salesBillId) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public Response<List<BillItem>> getSourceDeleteItemsByNewBillId(String tenantId, Long salesBillId) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public Response<PageResp<BillItem>> getByNo(String tenantId, String salesbillNo, Integer pageNo, Integer pageSize) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public Response<List<BillItem>> queryItemsByBatchNoAnFlag(String tenantId, BillBatchNosRequest request) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public Response<BillAbandonBatchVo> queryAbandonBatchNo(String tenantId, List<Long> billIds) {
        throw new UnsupportedOperationException("TODO");
    }
    // ---- BillMainClient


    @Override
    public Response<List<BillMain>> queryBillsByIds(String tenantId, BillIdQueryRequest request) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public Response<List<BillMain>> queryBillsByNos(String tenantId, List<BillNoQueryRequest> requests) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public Response<List<BillMain>> queryAutoBillOrBills(String tenantId, List<Long> billIds) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public Response<List<Long>> queryBillIdsByBatchNos(String tenantId, List<Long> batchNos) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public Response<List<ResSummary>> summary(String tenantId, BillSearchModel model) {
        throw new UnsupportedOperationException("TODO");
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
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public Response<List<BillItem>> queryOriginBillItem(String tenantId, Long batchNo) {
        throw new UnsupportedOperationException("TODO");
    }
    // ---- BillSourceClient

    @Override
    public Response<List<BillSource>> queryBillSource(String tenantId, BillSourceRelQueryRequest request) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public Response<List<BillSource>> querySourceRelationByBatchNo(String tenantId, Long batchNo) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public Response<Map<Long, List<BillPrimitiveRel>>> queryBillPrimitiveSourceRel(String tenantId, List<Long> billItemIds) {
        throw new UnsupportedOperationException("TODO");
    }
    // ---- BillUpdateClient

    @Override
    public Response<Object> update(String tenantId, BillUpdateRequest request) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public Response<Object> extUpdate(String tenantId, BillExtUpdateRequest request) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public Response<Object> itemAmountAdjust(String tenantId, BillItemAdjustRequest request) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public Response<Object> updateUsingStatus(String tenantId, BillUpdateUsingRequest request) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public Response<Object> adapterUpdate(String tenantId, BillAdapterRequest request) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public Response<Integer> adapterSpecialUpdate(String tenantId, List<Long> billIds) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public Response<Integer> updateMainAndRecordHistory(String tenantId, BillUpdateMainAndRecordHistory request) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public Response<Object> afterPreInvDeleteBillStatus(String tenantId, List<Long> batchNos) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public Response<AbandonVo> abandonBillCheck(String tenantId, BillAbandonCheckRequest request) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public Response<AbandonVo> abandonBill(String tenantId, BillAbandonRequest request) {
        throw new UnsupportedOperationException("TODO");
    }
    // ---- ReceiptBillUpdateClient

    @Override
    public Response<Object> splitInvPreview(String tenantId, BillSplitInvPreviewRequest request) {
        throw new UnsupportedOperationException("TODO");
    }
    // ---- ReceiptMergeToolsClient

    @Override
    public Response<MergeResponse> merge(String tenantId, MergeToolsRequest request) {
        // merge only: works on copies of the given bills and keeps nothing
        MergeResponse response = MergeEngine.emptyResponse();
        MergeEngine.merge(request.getBills().stream().map(bill -> copy(bill, BillDetail.class)).collect(Collectors.toList()),
                request.getMergeConfigs(), null, response);
        return Response.ok(response);
    }
    // ---- ReceiptSalesBillDetailClient

    @Override
    public Response<List<BillReflectVo>> newAddBillDetails(String tenantId, BillDetailRequest request) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public Response<Object> adapterSyncData(String tenantId, BillAdapterSyncRequest request) {
        throw new UnsupportedOperationException("TODO");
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

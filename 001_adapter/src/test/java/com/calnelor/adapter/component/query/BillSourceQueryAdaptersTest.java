/*
 * Tests the adapters that trace where bills and items come from. Setup stores bills 1, 2 and 5
 * with items 11, 21 and 51, plus three source records. The third record links target bill 6 and
 * item 61 to bill 3 and item 31 in batch 600, and none of those bills or items is stored.
 * Individual tests add auto-bill relations, history entries or item batches, and check both the
 * found answers and the code and message of the not-found answers. The helpers at the end build
 * these records and save them through the inherited receipt store.
 */
package com.calnelor.adapter.component.query;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.calnelor.adapter.AdapterTestSupport;
import com.calnelor.adapter.utils.DateUtils;
import com.calnelor.phoenix.bill.client.model.AutoBillRelationResponse;
import com.calnelor.phoenix.bill.client.model.AutoBillRelationship;
import com.calnelor.phoenix.bill.client.model.BillAutoItemResponse;
import com.calnelor.phoenix.bill.client.model.BillDetailListResponse;
import com.calnelor.phoenix.bill.client.model.BillHistoryResponse;
import com.calnelor.phoenix.bill.client.model.BillHistoryVO;
import com.calnelor.phoenix.bill.client.model.BillItemInfo;
import com.calnelor.phoenix.bill.client.model.BillSourceRelationship;
import com.calnelor.phoenix.bill.client.model.BillSourceResponse;
import com.calnelor.phoenix.bill.client.model.GetBillItemsListRequest;
import com.calnelor.phoenix.bill.client.model.OrdAutoSalesbillItemWithOriginVO;
import com.calnelor.phoenix.bill.client.model.SimpleBillItem;
import com.calnelor.phoenix.bill.client.model.SimpleBillItemResponse;
import com.calnelor.phoenix.bill.client.model.TargetBillNoRequest;
import com.calnelor.phoenix.bill.client.model.TargetBillNoResponse;
import com.calnelor.receipt.vo.BillHistory;
import com.calnelor.receipt.vo.BillItem;
import com.calnelor.receipt.vo.BillRelation;
import com.calnelor.receipt.vo.BillSource;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Where bills and items come from: source relations (bill 5 was made of items 11 and 21 of bills 1
 * and 2 in batch 500), auto-bill relations, and the bill history.
 */
class BillSourceQueryAdaptersTest extends AdapterTestSupport {

    /**
     * The batch 600 source points at a bill and item that don't exist, so queries by target or
     * batch return the relation itself without needing the source bill.
     */
    @BeforeEach
    void storeBillsAndSources() {
        storeMain(1, "SB-1", "113.00");
        storeMain(2, "SB-2", "226.00");
        storeMain(5, "SB-5", "339.00");
        storeItem(11, 1, "113.00");
        storeItem(21, 2, "226.00");
        storeItem(51, 5, "339.00");
        storeSource(5L, 51L, 1L, 11L, "SB-1", 500L);
        storeSource(5L, 51L, 2L, 21L, "SB-2", 500L);
        storeSource(6L, 61L, 3L, 31L, "SB-3", 600L);
    }

    @Test
    void queriesTheSourcesOfTargets() {
        // Although the key names item ids, 6 equals the target bill id of the third source, whose
        // target item is 61. The single result therefore carries batch 600.
        BillSourceResponse response = (BillSourceResponse) call("queryBillSource", "salesbillItemIdList", Collections.singletonList(6L));

        assertEquals(BillSourceResponse.OK, response.getCode());
        assertEquals(Collections.singletonList(600L), response.getResult().stream().map(BillSourceRelationship::getActionBatch).collect(Collectors.toList()));
    }

    @Test
    void queriesTheSourcesOfTargetsByItemIds() {
        // Targets 5 and 6 yield the two sources of bill 5 and then the one of bill 6, so three
        // bill numbers come back in the order they were stored.
        BillSourceResponse response = (BillSourceResponse) call("queryBillSourceByItemIds", "salesbillItemIdList", Arrays.asList(5L, 6L));

        assertEquals(Arrays.asList("SB-1", "SB-2", "SB-3"), response.getResult().stream().map(BillSourceRelationship::getSalesbillNo).collect(Collectors.toList()));
    }

    @Test
    void queriesTheSourcesOfABatch() {
        BillSourceResponse response = (BillSourceResponse) call("queryBillSourceByBatchNo", "batchNo", 600L);
        // The second call passes the batch as the string "700". No source has batch 700, so it
        // gets the fail code and the not-found message instead of an error.
        BillSourceResponse none = (BillSourceResponse) call("queryBillSourceByBatchNo", "batchNo", "700");

        assertEquals("查询成功", response.getMessage());
        assertEquals(Collections.singletonList(31L), response.getResult().stream().map(BillSourceRelationship::getSourceSalesbillItemId).collect(Collectors.toList()));
        assertEquals(BillSourceResponse.Fail, none.getCode());
        assertEquals("未查询到相应结果", none.getMessage());
    }

    @Test
    void listsTheBillNosOfTheSourcesOfABill() {
        TargetBillNoRequest request = new TargetBillNoRequest();
        // The bill id is passed as the string "5". Its two sources give SB-1 and SB-2 in stored
        // order, with 1 as the expected code.
        request.setBillId("5");

        TargetBillNoResponse response = (TargetBillNoResponse) call("queryTargetBillNo", "targetBillNoRequest", request);

        assertEquals(1, response.getCode());
        assertEquals(Arrays.asList("SB-1", "SB-2"), response.getBillNoList());
    }

    @Test
    void listsTheDeletedSourceItemsOfANewBill() {
        BillItem deleted = receipt.findItem(TENANT, 21L);
        // Status 9 is set on item 21 only, so of bill 5's two source items just 21 is listed as
        // deleted.
        deleted.setStatus(9);
        receipt.saveItem(TENANT, deleted);
        GetBillItemsListRequest request = new GetBillItemsListRequest();
        request.setSalesBillId(5L);

        BillDetailListResponse response = (BillDetailListResponse) call("querySourceDeletedItemsByNewBillId", "getBillItemsListRequest", request);

        assertEquals("查询成功!", response.getMessage());
        assertEquals(Collections.singletonList(21L), response.getResult().stream().map(BillItemInfo::getSalesbillItemId).collect(Collectors.toList()));
        request.setSalesBillId(1L);
        // Bill 1 is the target of no source, so the result is null rather than an empty list.
        assertNull(((BillDetailListResponse) call("querySourceDeletedItemsByNewBillId", "getBillItemsListRequest", request)).getResult());
    }

    @Test
    void answersTheItemsOfBillsInABatchTracedBackToTheirOrigin() {
        // Item 11 gets origin 0 and batch 800, item 21 origin 0 and batch 900, and item 51 origin
        // 1 and batch 800.
        setBatch(11L, 0, 800L);
        setBatch(21L, 0, 900L);
        setBatch(51L, 1, 800L);
        Map<String, Object> passMap = new HashMap<>();
        passMap.put("billIds", Arrays.asList(1L, 5L));
        passMap.put("batchNo", 800L);

        SimpleBillItemResponse response = (SimpleBillItemResponse) call("querySimpleInfoOfSalesBillAndBatchNo", "passMap", passMap);

        // Item 11 appears twice, once as bill 1's own item and once as a source of bill 5's item
        // 51. Item 21 is listed as the other source of item 51, even though its own batch is 900.
        assertEquals(Arrays.asList(11L, 21L, 11L), response.getResult().stream().map(SimpleBillItem::getSalesbillItemId).collect(Collectors.toList()));
        // The batch is now the string "801", which matches no item, so the answer carries the
        // no-data message.
        passMap.put("batchNo", "801");
        assertEquals("未获取到返回数据!", ((SimpleBillItemResponse) call("querySimpleInfoOfSalesBillAndBatchNo", "passMap", passMap)).getMessage());
    }

    @Test
    void queriesTheAutoBillRelationsOfABatch() {
        // Items 11 and 21 map to auto item 71 in batch 300, while item 51 maps to auto item 72 in
        // batch 301, which the query must leave out.
        storeRelation(11L, 71L, 1L, 300L);
        storeRelation(21L, 71L, 2L, 300L);
        storeRelation(51L, 72L, 5L, 301L);

        AutoBillRelationResponse response = (AutoBillRelationResponse) call("queryAutoBillRelationship", "batchNo", 300L);

        assertEquals(Arrays.asList(11L, 21L), response.getRelationshipList().stream().map(AutoBillRelationship::getOriginSalesBillItemId).collect(Collectors.toList()));
        // Batch 302 has no relation, so the response reports it through its message.
        assertEquals("根据批次号未查询到自动合并(组合)关系", ((AutoBillRelationResponse) call("queryAutoBillRelationship", "batchNo", 302L)).getMessage());
    }

    @Test
    void queriesTheOriginItemsOfAnAutoBatch() {
        BillItem stored = receipt.findItem(TENANT, 11L);
        // The create time is stored as text, and the response holds it as a date, so formatting it
        // with DateUtils must give back the same text.
        stored.setCreateTime("2024-01-02 03:04:05");
        receipt.saveItem(TENANT, stored);
        storeRelation(11L, 71L, 1L, 300L);
        // Only item 11 is related in batch 300 here, so item 51's relation in batch 301 must not
        // appear.
        storeRelation(51L, 72L, 5L, 301L);

        BillAutoItemResponse response = (BillAutoItemResponse) call("queryAutoBillItem", "batchNo", 300L);

        assertEquals(BillAutoItemResponse.OK, response.getCode());
        List<OrdAutoSalesbillItemWithOriginVO> items = response.getResult();
        assertEquals(Collections.singletonList(11L), items.stream().map(OrdAutoSalesbillItemWithOriginVO::getSalesbillItemId).collect(Collectors.toList()));
        // The amount is that of stored item 11, carried onto the origin view.
        assertEquals(new BigDecimal("113.00"), items.get(0).getAmountWithTax());
        assertEquals("2024-01-02 03:04:05", DateUtils.format(items.get(0).getCreateTime()));
    }

    @Test
    void listsTheHistoryOfABill() {
        // Arguments are history id, bill id, action, rollback flag and create time. h1 and h2
        // belong to bill 5, and h3 belongs to bill 1 and must be left out.
        storeHistory("h1", "5", "4", "0", "2024-01-02 03:04:05");
        storeHistory("h2", "5", "1", "0", "2024-01-03 03:04:05");
        storeHistory("h3", "1", "4", "0", "2024-01-04 03:04:05");
        Map<String, Object> request = new HashMap<>();
        request.put("salesbillId", "5");

        BillHistoryResponse response = (BillHistoryResponse) call("queryHistory", "request", request);

        assertEquals(Arrays.asList("h1", "h2"), response.getResult().stream().map(BillHistoryVO::getId).collect(Collectors.toList()));
        // h1 (action 4) is expected to be rollable and h2 (action 1) not, although both have
        // rollback flag 0, so the flag alone does not decide.
        assertEquals(Arrays.asList(1, 0), response.getResult().stream().map(BillHistoryVO::getCanRollBack).collect(Collectors.toList()));
    }

    private void storeSource(Long targetBillId, Long targetItemId, Long sourceBillId, Long sourceItemId, String billNo, Long batch) {
        // Links a target bill and item to a source bill and item, with the source's bill number
        // and batch, and saves it through the generic saveRecord.
        BillSource source = new BillSource();
        source.setTargetBillId(targetBillId);
        source.setTargetItemId(targetItemId);
        source.setSourceBillId(sourceBillId);
        source.setSourceItemId(sourceItemId);
        source.setBillNo(billNo);
        source.setActionBatch(batch);
        receipt.saveRecord(TENANT, source);
    }

    private void storeRelation(Long originItemId, Long autoItemId, Long originBillId, Long batchNo) {
        // Relates an origin item and its bill to an auto item within a batch.
        BillRelation relation = new BillRelation();
        relation.setOriginItemId(originItemId);
        relation.setAutoItemId(autoItemId);
        relation.setOriginBillId(originBillId);
        relation.setBatchNo(batchNo);
        receipt.saveRecord(TENANT, relation);
    }

    private void storeHistory(String id, String billId, String action, String rollbackFlag, String createTime) {
        // Ids and bill ids are strings here, unlike the Long ids of the other records.
        BillHistory history = new BillHistory();
        history.setId(id);
        history.setBillId(billId);
        history.setAction(action);
        history.setRollbackFlag(rollbackFlag);
        history.setCreateTime(createTime);
        receipt.saveRecord(TENANT, history);
    }

    private void setBatch(Long itemId, int origin, Long batchNo) {
        // Changes a stored item in place, so its amount and bill from setup are kept.
        BillItem item = receipt.findItem(TENANT, itemId);
        item.setOrigin(origin);
        item.setBatchNo(batchNo);
        receipt.saveItem(TENANT, item);
    }
}

/*
 * Calls the business-order write adapters, then reads the receipt stub and the vehicle-info stub
 * to see what was written. Before each test, two bills of group 1001 (SB-1 and SB-2, purchasers P1
 * and P2) are stored with two items each. Entities sent in carry only the fields a test sets, so
 * the assertions also show that unset fields leave stored values alone. The batch save is checked
 * for updates, inserts, deletes, issue targets and all-or-nothing failure.
 */
package com.calnelor.adapter.component.bizorder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnelor.adapter.AdapterTestSupport;
import com.calnelor.phoenix.bill.client.model.OrderIssueVO;
import com.calnelor.phoenix.bill.repository.model.OrdSalesbillEntity;
import com.calnelor.phoenix.bill.repository.model.OrdSalesbillHistoryEntity;
import com.calnelor.phoenix.bill.repository.model.OrdSalesbillItemEntity;
import com.calnelor.phoenix.bill.repository.model.OrdSalesbillVehicleInfoEntity;
import com.calnelor.receipt.exception.ReceiptRuntimeException;
import com.calnelor.receipt.vo.BillHistory;
import com.calnelor.receipt.vo.BillMain;
import com.calnelor.stub.OrdSalesbillVehicleInfoDaoStub;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** The business-order writes: batch save, modifies, special update and the history-recording update. */
class BizOrderUpdateAdaptersTest extends AdapterTestSupport {

    @Autowired
    private OrdSalesbillVehicleInfoDaoStub vehicleInfoDao;

    @BeforeEach
    void storeBills() {
        // AdapterTestSupport empties only the receipt store, so the vehicle rows are cleared here.
        vehicleInfoDao.rows().clear();
        for (long id = 1; id <= 2; id++) {
            BillMain main = storeMain(id, "SB-" + id, "113.00");
            main.setSellerGroupId(Long.valueOf(TENANT));
            main.setPurchaserName("P" + id);
            receipt.saveMain(TENANT, main);
            // Items 11 and 12 of bill 1, and 21 and 22 of bill 2, holding 100.00 and 13.00.
            storeItem(id * 10 + 1, id, "100.00");
            storeItem(id * 10 + 2, id, "13.00");
        }
    }

    /**
     * Only the id is set; every other field is null.
     */
    private static OrdSalesbillEntity bill(long id) {
        OrdSalesbillEntity bill = new OrdSalesbillEntity();
        bill.setSalesbillId(id);
        return bill;
    }

    /**
     * Every item built here holds 50.00, which tells written items apart from stored ones at
     * 100.00 or 13.00.
     */
    private static OrdSalesbillItemEntity item(long id, long billId, Integer status) {
        OrdSalesbillItemEntity item = new OrdSalesbillItemEntity();
        item.setSalesbillItemId(id);
        item.setSalesbillId(billId);
        item.setStatus(status);
        item.setAmountWithTax(new BigDecimal("50.00"));
        return item;
    }

    private static OrdSalesbillVehicleInfoEntity vehicle(long billId) {
        OrdSalesbillVehicleInfoEntity vehicle = new OrdSalesbillVehicleInfoEntity();
        vehicle.setSalesbillId(billId);
        return vehicle;
    }

    /**
     * Sends bill 1 with a new purchaser, a new bill 3 (SB-3, systemOrigType 2), vehicle rows for
     * both, the given items, the host's item map, and items 11 and 31 to issue.
     */
    private Object batchOperation(List<OrdSalesbillItemEntity> items, Map<Long, OrdSalesbillItemEntity> itemMap) {
        OrdSalesbillEntity changed = bill(1);
        changed.setPurchaserName("P1-new");
        OrdSalesbillEntity added = bill(3);
        added.setSalesbillNo("SB-3");
        added.setSystemOrigType(2);
        return call("batchOperation", "salesbillList", Arrays.asList(changed, added),
                "vehicleInfoEntities", Arrays.asList(vehicle(1), vehicle(3)),
                "salesbillItemList", items, "itemMap", itemMap, "issuItemIds", Arrays.asList(11L, 31L));
    }

    @Test
    void batchOperationUpdatesInsertsAndDeletesAndGivesTheIssueTargets() {
        // Bill 1 already has a vehicle row; afterwards there is exactly one row each for bills 1
        // and 3.
        vehicleInfoDao.rows().add(vehicle(1));
        Map<Long, OrdSalesbillItemEntity> itemMap = new HashMap<>();
        // The map lists items 11 and 12 as the host knows them; 12 is left out of the sent list
        // and is deleted.
        itemMap.put(11L, item(11, 1, 1));
        itemMap.put(12L, item(12, 1, 1));

        List<OrderIssueVO> issues = (List<OrderIssueVO>) batchOperation(Arrays.asList(item(11, 1, 1), item(31, 3, 1)), itemMap);

        assertEquals("P1-new", receipt.findMain(TENANT, 1L).getPurchaserName());
        // The sent bill 1 has no number, yet SB-1 remains.
        assertEquals("SB-1", receipt.findMain(TENANT, 1L).getBillNo());
        assertEquals("SB-3", receipt.findMain(TENANT, 3L).getBillNo());
        assertEquals(new BigDecimal("50.00"), receipt.findItem(TENANT, 11L).getAmountWithTax());
        // New item 31 starts with an already-made-out amount of zero, compared by value so scale
        // does not matter.
        assertEquals(0, BigDecimal.ZERO.compareTo(receipt.findItem(TENANT, 31L).getAlreadyAmountWithTax()));
        assertNull(receipt.findItem(TENANT, 12L));
        assertEquals(Arrays.asList(1L, 3L), vehicleInfoDao.rows().stream().map(OrdSalesbillVehicleInfoEntity::getSalesbillId).collect(Collectors.toList()));
        // Groups the issue targets by bill. Bill 1 gets one target with item 11; bill 3 gets two
        // targets, one with item 31 and one with none.
        Map<Long, List<List<Long>>> targets = issues.stream().collect(Collectors.groupingBy(OrderIssueVO::getId,
                Collectors.mapping(OrderIssueVO::getItemIds, Collectors.toList())));
        assertEquals(Collections.singletonList(Collections.singletonList(11L)), targets.get(1L));
        assertEquals(Arrays.asList(Collections.singletonList(31L), Collections.emptyList()), targets.get(3L));
    }

    @Test
    void batchOperationInsertsANewBillWithoutSystemOrigType() {
        // Without systemOrigType, the new bill is still inserted.
        OrdSalesbillEntity added = bill(3);
        added.setSalesbillNo("SB-3");

        List<OrderIssueVO> issues = (List<OrderIssueVO>) call("batchOperation", "salesbillList", Collections.singletonList(added),
                "salesbillItemList", Collections.singletonList(item(31, 3, 1)), "issuItemIds", Collections.singletonList(31L));

        assertEquals("SB-3", receipt.findMain(TENANT, 3L).getBillNo());
        assertEquals(new BigDecimal("50.00"), receipt.findItem(TENANT, 31L).getAmountWithTax());
        assertEquals(1, issues.size());
        assertEquals(Collections.singletonList(31L), issues.get(0).getItemIds());
    }

    @Test
    void aFailingBatchSaveThrowsAndWritesNothing() {
        // item 99 is known to the host as normal but not to the receipt service: the update is refused
        Map<Long, OrdSalesbillItemEntity> itemMap = new HashMap<>();
        itemMap.put(99L, item(99, 1, 1));

        // The refusal leaves bill 1's purchaser as P1, no bill 3 and no vehicle rows, so none of
        // the batch is kept.
        assertThrows(ReceiptRuntimeException.class, () -> batchOperation(Collections.singletonList(item(99, 1, 1)), itemMap));

        assertEquals("P1", receipt.findMain(TENANT, 1L).getPurchaserName());
        assertNull(receipt.findMain(TENANT, 3L));
        assertTrue(vehicleInfoDao.rows().isEmpty());
    }

    @Test
    void batchUpdateStampsTheStoredBillsAndCountsThem() {
        // Bill 99 is not in the store, so only 2 of the 3 bills sent count.
        assertEquals(2, call("batchUpdate", "salesbillEntityList", Arrays.asList(bill(1), bill(2), bill(99))));
        assertTrue(receipt.findMain(TENANT, 2L).getUpdateTime() != null);
    }

    @Test
    void mainModifiesChangesOnlyTheGivenFields() {
        // Only remark is set, so purchaser P2 must survive.
        OrdSalesbillEntity changed = bill(2);
        changed.setRemark("checked");
        assertNull(call("mainModifies", "bill", changed));
        assertEquals("checked", receipt.findMain(TENANT, 2L).getRemark());
        assertEquals("P2", receipt.findMain(TENANT, 2L).getPurchaserName());
    }

    @Test
    void itemModifiesChangesThePendingItems() {
        // Item 11 goes to status 0; item 22 takes 50.00 but keeps the name storeItem gave it.
        assertNull(call("itemModifies", "pendingItems", Arrays.asList(item(11, 1, 0), item(22, 2, 1))));
        assertEquals(0, receipt.findItem(TENANT, 11L).getStatus());
        assertEquals(new BigDecimal("50.00"), receipt.findItem(TENANT, 22L).getAmountWithTax());
        assertEquals("item 22", receipt.findItem(TENANT, 22L).getItemName());
    }

    @Test
    void updateMainAndRecordOperatorUpdatesTheBillsAndKeepsTheHistories() {
        OrdSalesbillEntity entity = new OrdSalesbillEntity();
        // Status 9 is applied to every id in billIds.
        entity.setStatus(9);
        OrdSalesbillHistoryEntity history = new OrdSalesbillHistoryEntity();
        history.setSourceSalesbillId(1L);
        history.setOperateContext("rejected");

        // Returns the number of bills updated, 2.
        assertEquals(2, call("updateMainAndRecordOperator", "billIds", Arrays.asList(1L, 2L), "entity", entity,
                "rejectHistories", Collections.singletonList(history)));

        assertEquals(9, receipt.findMain(TENANT, 1L).getStatus());
        assertEquals(9, receipt.findMain(TENANT, 2L).getStatus());
        List<BillHistory> histories = receipt.records(TENANT, BillHistory.class);
        assertEquals(1, histories.size());
        // The history's bill id is the string form of sourceSalesbillId 1L, and its content is
        // operateContext.
        assertEquals("1", histories.get(0).getBillId());
        assertEquals("rejected", histories.get(0).getContent());
    }
}

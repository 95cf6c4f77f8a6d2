/*
 * Tests the adapters that look up bills or items by ids or batch nos and return them as maps keyed
 * by bill id or batch no. It also covers the entity lists selected by batch nos, and by bill ids
 * with a sort. There is no shared setup: each test stores only the bills or items it needs. The
 * local storeItem stores an item of 10.00 under a batch no, and the batch tests store no bills for
 * their items. Auto-entered bills and items are saved as records through saveRecord.
 */
package com.calnelor.adapter.component.query;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnelor.adapter.AdapterTestSupport;
import com.calnelor.phoenix.bill.client.model.SplitBillItemVo;
import com.calnelor.phoenix.bill.repository.model.OrdSalesbillEntity;
import com.calnelor.phoenix.bill.repository.model.OrdSalesbillItemEntity;
import com.calnelor.phoenix.esutils.bean.SearchSort;
import com.calnelor.receipt.vo.BillItem;
import com.calnelor.receipt.vo.BillMain;
import com.calnelor.seller.invoice.client.model.BillInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** Bills and items looked up by ids or batch nos, and the maps of them keyed by bill id or batch no. */
class BillReturnMapAdaptersTest extends AdapterTestSupport {

    @Test
    void mapsTheBillsByTheirId() {
        storeMain(1, "SB-1", "113.00");
        storeMain(2, "SB-2", "226.00");
        storeMain(3, "SB-3", "339.00");

        // Id 9 is not stored and simply gets no entry. The keys are sorted before comparing, so
        // the map's own order is not relied on.
        Map<Long, BillInfo> bills = (Map<Long, BillInfo>) call("getBillReturnMap", "salesbillIds", Arrays.asList(1L, 3L, 9L));

        assertEquals(Arrays.asList(1L, 3L), bills.keySet().stream().sorted().collect(Collectors.toList()));
        assertEquals("SB-3", bills.get(3L).getSalesbillNo());
    }

    @Test
    void mapsTheAutoBillsByTheirId() {
        storeMain(1, "SB-1", "113.00");
        BillMain auto = new BillMain();
        auto.setId(7L);
        auto.setBillNo("AUTO-7");
        receipt.saveRecord(TENANT, auto);

        // Only bill 7 is stored as an auto bill, so id 8 gets no entry.
        Map<Long, BillInfo> bills = (Map<Long, BillInfo>) call("getBillAutoReturnMap", "salesbillIds", Arrays.asList(7L, 8L));

        assertEquals(Collections.singleton(7L), bills.keySet());
        assertEquals("AUTO-7", bills.get(7L).getSalesbillNo());
    }

    @Test
    void answersNoBillsForNoIds() {
        storeMain(1, "SB-1", "113.00");

        assertTrue(((Map<?, ?>) call("getBillReturnMap", "salesbillIds", Collections.emptyList())).isEmpty());
        // Called with no parameters at all, the auto lookup answers an empty map.
        assertTrue(((Map<?, ?>) call("getBillAutoReturnMap")).isEmpty());
        // An unknown id gives an empty map, the same as an empty id list.
        assertTrue(((Map<?, ?>) call("getBillReturnMap", "salesbillIds", Collections.singletonList(9L))).isEmpty());
    }

    @Test
    void groupsTheItemsOfBatchesByBatchNo() {
        storeItem(11, 1, 100L);
        storeItem(12, 2, 100L);
        storeItem(21, 2, 200L);
        storeItem(31, 3, 300L);

        // Batch 100 holds item 11 of bill 1 and item 12 of bill 2, and batch 200 holds item 21 of
        // bill 2. The bill ids are therefore 1 and 2, each listed once. Batch 300 is not
        // requested, so the map has two keys.
        SplitBillItemVo vo = (SplitBillItemVo) call("getBillItemReturnMap", "batchNos", Arrays.asList(100L, 200L));

        assertEquals(Arrays.asList(1L, 2L), vo.getSalesbillIds());
        assertEquals(Arrays.asList("11", "12"), vo.getBatchNoItemMap().get(100L).stream().map(i -> i.getSalesbillItemId()).collect(Collectors.toList()));
        assertEquals(2, vo.getBatchNoItemMap().size());
    }

    @Test
    void groupsTheAutoItemsOfBatchesByBatchNo() {
        storeItem(11, 1, 100L);
        BillItem auto = new BillItem();
        auto.setId(71L);
        auto.setBillId(7L);
        auto.setBatchNo(100L);
        // The auto item is saved as a record under bill 7 in batch 100. Only it is expected from
        // the auto lookup, not sales item 11 in the same batch.
        receipt.saveRecord(TENANT, auto);

        SplitBillItemVo vo = (SplitBillItemVo) call("getBillAutoItemReturnMap", "autoBatchNos", Collections.singletonList(100L));

        assertEquals(Collections.singletonList(7L), vo.getSalesbillIds());
        assertEquals("71", vo.getBatchNoItemMap().get(100L).get(0).getSalesbillItemId());
    }

    @Test
    void selectsTheItemsOfBatches() {
        storeItem(11, 1, 100L);
        storeItem(21, 2, 200L);
        storeItem(31, 3, 300L);

        List<OrdSalesbillItemEntity> items = (List<OrdSalesbillItemEntity>) call("selectItemByBatchNos", "batchNos", Arrays.asList(100L, 300L));

        // Batches 100 and 300 select items 11 and 31, and batch 200's item 21 is left out.
        assertEquals(Arrays.asList(11L, 31L), items.stream().map(OrdSalesbillItemEntity::getSalesbillItemId).collect(Collectors.toList()));
    }

    @Test
    void selectsTheBillsByIdInTheGivenOrder() {
        storeMain(1, "SB-1", "113.00");
        storeMain(2, "SB-2", "339.00");
        storeMain(3, "SB-3", "226.00");
        SearchSort byAmount = new SearchSort();
        byAmount.setFieldName("amountWithTax");
        byAmount.setSort("desc");

        // Sorting by amountWithTax in descending order gives SB-2 (339.00), then SB-3 (226.00),
        // then SB-1 (113.00).
        List<OrdSalesbillEntity> bills = (List<OrdSalesbillEntity>) call("selectBillByIdAndSort", "billIds", Arrays.asList(1L, 2L, 3L), "searchSort", byAmount);

        assertEquals(Arrays.asList("SB-2", "SB-3", "SB-1"), bills.stream().map(OrdSalesbillEntity::getSalesbillNo).collect(Collectors.toList()));
    }

    private void storeItem(long id, long billId, Long batchNo) {
        BillItem item = storeItem(id, billId, "10.00");
        item.setBatchNo(batchNo);
        receipt.saveItem(TENANT, item);
    }
}

/*
 * Tests the item lookups that the adapters answer: by bill id, by item ids, by bill no with
 * paging, by batch no, the deleted items of a bill, source bill nos and one relation lookup. Every
 * test starts from twoBillsWithItems: SB-1 holds items 11 and 12, and SB-2 holds item 21. A test
 * that needs another state loads an item through receipt, changes it and saves it before making
 * its call. The static helpers at the end build the request objects that some jobs take.
 */
package com.calnelor.adapter.component.query;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.calnelor.adapter.AdapterTestSupport;
import com.calnelor.phoenix.bill.client.model.BillDetailListResponse;
import com.calnelor.phoenix.bill.client.model.BillItemExt;
import com.calnelor.phoenix.bill.client.model.BillQueryItemResponse;
import com.calnelor.phoenix.bill.client.model.GetBillItemsListRequest;
import com.calnelor.phoenix.bill.client.model.QueryBillItemData;
import com.calnelor.phoenix.bill.client.model.QueryBillItemModel;
import com.calnelor.phoenix.bill.client.model.QueryBillItemResponse;
import com.calnelor.phoenix.bill.client.model.SimpleBillItemResponse;
import com.calnelor.phoenix.bill.client.model.SourceBillNoRequest;
import com.calnelor.phoenix.bill.client.model.SourceBillNoResponse;
import com.calnelor.phoenix.bill.client.model.UploadBillItems;
import com.calnelor.receipt.vo.BillItem;
import com.calnelor.receipt.vo.BillSource;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The item lookups: by bill id, item ids, bill no and batch no; deleted items and source bill nos. */
class BillItemQueryAdaptersTest extends AdapterTestSupport {

    @BeforeEach
    void twoBillsWithItems() {
        // Each bill's amount is the sum of its items. For SB-1 that is 113.00 + 226.00 = 339.00.
        storeMain(1, "SB-1", "339.00");
        storeMain(2, "SB-2", "113.00");
        storeItem(11, 1, "113.00");
        storeItem(12, 1, "226.00");
        storeItem(21, 2, "113.00");
    }

    @Test
    void queryBillItemById() {
        BillQueryItemResponse found = (BillQueryItemResponse) call("queryBillItemById", "billId", 1L);
        // No bill 9 is stored, and the lookup answers Fail rather than OK with an empty result.
        BillQueryItemResponse none = (BillQueryItemResponse) call("queryBillItemById", "billId", 9L);

        assertEquals(BillQueryItemResponse.OK, found.getCode());
        // Both items of bill 1 come back in id order, and each carries its bill id.
        assertEquals(Arrays.asList(11L, 12L), found.getResult().stream().map(i -> i.getSalesbillItemId()).collect(Collectors.toList()));
        assertEquals(1L, found.getResult().get(0).getSalesbillId());
        assertEquals(BillQueryItemResponse.Fail, none.getCode());
    }

    @Test
    void querySalesbillItemByIds() {
        List<UploadBillItems> items = (List<UploadBillItems>) call("querySalesbillItemByIds", "salesbillItemIds", Arrays.asList(12L, 21L));

        // The expected names show that each stored item is named "item " followed by its id, and
        // that the results follow the order of the requested ids.
        assertEquals(Arrays.asList("item 12", "item 21"), items.stream().map(UploadBillItems::getItemName).collect(Collectors.toList()));
    }

    @Test
    void getBillItemListMap() {
        // Item ids are grouped under their bill id: 11 and 12 under bill 1, and 21 under bill 2.
        Map<Long, List<Long>> map = (Map<Long, List<Long>>) call("getBillItemListMap", "billItemIdList", Arrays.asList(11L, 12L, 21L));

        assertEquals(Arrays.asList(11L, 12L), map.get(1L));
        assertEquals(Collections.singletonList(21L), map.get(2L));
    }

    @Test
    void querySimpleInfoOfSalesBillItem() {
        SimpleBillItemResponse response = (SimpleBillItemResponse) call("querySimpleInfoOfSalesBillItem", "itemIdList", Collections.singletonList(12L));

        // This job's success code is checked against the literal 1, not against a constant.
        assertEquals(1, response.getCode());
        assertEquals(12L, response.getResult().get(0).getSalesbillItemId());
        assertEquals(new BigDecimal("226.00"), response.getResult().get(0).getAmountWithTax());
    }

    @Test
    void querySalesbillItemByBillNo() {
        QueryBillItemModel model = new QueryBillItemModel();
        model.setSalesbillNo("SB-1");
        // SB-1 has two items. Page 2 with a page size of 1 holds only item 12, while total still
        // reports 2. Item ids in BillItemExt are strings.
        model.setPageNo(2);
        model.setPageSize(1);

        QueryBillItemData page = ((QueryBillItemResponse) call("querySalesbillItemByBillNo", "model", model)).getData();

        assertEquals(2L, page.getTotal());
        assertEquals(Collections.singletonList("12"), page.getList().stream().map(BillItemExt::getSalesbillItemId).collect(Collectors.toList()));
    }

    @Test
    void mainItemListByBatchNo() {
        BillItem item = receipt.findItem(TENANT, 21L);
        item.setBatchNo(700L);
        receipt.saveItem(TENANT, item);

        // The batch no is passed as the string "700", though it is stored as a long. The result
        // carries it back as 700L.
        BillQueryItemResponse response = (BillQueryItemResponse) call("mainItemListByBatchNo", "batchNo", "700");

        assertEquals(1, response.getCode());
        assertEquals(Collections.singletonList(21L), response.getResult().stream().map(i -> i.getSalesbillItemId()).collect(Collectors.toList()));
        assertEquals(700L, response.getResult().get(0).getBatchNo());
    }

    @Test
    void queryDeletedItemsByBillId() {
        BillItem deleted = receipt.findItem(TENANT, 12L);
        // Item 12 is given status 9 and saved. It is then the only item expected back from the
        // deleted-items lookup of bill 1.
        deleted.setStatus(9);
        receipt.saveItem(TENANT, deleted);

        BillDetailListResponse response = (BillDetailListResponse) call("queryDeletedItemsByBillId", "getBillItemsListRequest", itemsOf(1L));

        assertEquals(BillDetailListResponse.OK, response.getCode());
        assertEquals(Collections.singletonList(12L), response.getResult().stream().map(i -> i.getSalesbillItemId()).collect(Collectors.toList()));
    }

    @Test
    void aFailedReceiptResponseIsAFailedAnswerWithItsMessage() {
        // Bill 9 does not exist. The failure passes its message through to the answer, and the
        // answer has a null result rather than an empty list.
        BillDetailListResponse response = (BillDetailListResponse) call("queryDeletedItemsByBillId", "getBillItemsListRequest", itemsOf(9L));

        assertEquals(BillDetailListResponse.Fail, response.getCode());
        assertEquals("bill 9 not found", response.getMessage());
        assertNull(response.getResult());
    }

    @Test
    void querySourceBillNo() {
        // Bill 2 gets two identical SRC-1 records and one SRC-2 record. The expected answer lists
        // SRC-1 only once, and bill 1's SRC-9 is not among them.
        receipt.saveRecord(TENANT, source(2L, "SRC-1"));
        receipt.saveRecord(TENANT, source(2L, "SRC-1"));
        receipt.saveRecord(TENANT, source(2L, "SRC-2"));
        receipt.saveRecord(TENANT, source(1L, "SRC-9"));

        SourceBillNoResponse sources = (SourceBillNoResponse) call("querySourceBillNo", "sourceBillNoRequest", sourceRequest("2", "SB-2"));
        // Bill 3 has no source records, so the answer falls back to the bill no given in the
        // request.
        SourceBillNoResponse own = (SourceBillNoResponse) call("querySourceBillNo", "sourceBillNoRequest", sourceRequest("3", "SB-3"));

        assertEquals(Arrays.asList("SRC-1", "SRC-2"), sources.getResult());
        assertEquals(Collections.singletonList("SB-3"), own.getResult());
    }

    @Test
    void selectNotUsingRelationsByInvoiceCodeNo() {
        // With no relation data stored, this lookup is expected to answer null.
        assertNull(call("selectNotUsingRelationsByInvoiceCodeNo", "invoiceCode", "3100", "invoiceNo", "0001"));
    }

    private static GetBillItemsListRequest itemsOf(Long billId) {
        GetBillItemsListRequest request = new GetBillItemsListRequest();
        request.setSalesBillId(billId);
        return request;
    }

    private static BillSource source(Long targetBillId, String billNo) {
        BillSource source = new BillSource();
        source.setTargetBillId(targetBillId);
        source.setBillNo(billNo);
        return source;
    }

    /**
     * The request takes the bill id as a string, not as a long.
     */
    private static SourceBillNoRequest sourceRequest(String salesbillId, String billNo) {
        SourceBillNoRequest request = new SourceBillNoRequest();
        request.setSalesbillId(salesbillId);
        request.setBillNo(billNo);
        return request;
    }
}

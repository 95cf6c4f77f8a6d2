/*
 * Calls the business-order query adapters by name and checks which stored bills or items they
 * return. storeBills first stores the same three bills, with differing status and makeout status
 * and one status-1 and one status-0 item each. Results are compared as ordered lists, so the tests
 * also fix the order the adapters return things in.
 */
package com.calnelor.adapter.component.bizorder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnelor.adapter.AdapterTestSupport;
import com.calnelor.phoenix.bill.client.model.BillSearchModel;
import com.calnelor.phoenix.bill.repository.model.OrdSalesbillEntity;
import com.calnelor.phoenix.bill.repository.model.OrdSalesbillItemEntity;
import com.calnelor.phoenix.esutils.bean.SearchFilter;
import com.calnelor.phoenix.esutils.enums.Operator;
import com.calnelor.receipt.vo.BillItem;
import com.calnelor.receipt.vo.BillMain;
import com.calnelor.seller.config.client.model.MsBusinessObjMetadataBean;
import com.calnelor.xplatframework.model.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** The business-order queries: bills by ids, numbers and order number, items by bill, field use. */
class BizOrderQueryAdaptersTest extends AdapterTestSupport {

    /**
     * Seller group id set on every stored bill; some calls pass it as the string "88", which still
     * matches.
     */
    private static final Long SELLER = 88L;

    /** Stores three bills of the seller (3 already made out, 2 abandoned) with two items each. */
    private void storeBills() {
        for (long id = 1; id <= 3; id++) {
            // id + "13.00" concatenates, so bill 1 holds 113.00, bill 2 213.00 and bill 3 313.00.
            // Each number joins store S1, order ORDn and a fixed third part with ^.
            BillMain main = storeMain(id, "S1^ORD" + id + "^20240101", id + "13.00");
            main.setSellerGroupId(SELLER);
            main.setSellerTaxNo("TAX1");
            // Bill 2 takes status 2 and bill 3 takes makeout status 2. storeMain has already saved
            // the bill, so it is saved a second time with these values.
            main.setStatus(id == 2 ? 2 : 1);
            main.setMakeoutStatus(id == 3 ? 2 : 1);
            receipt.saveMain(TENANT, main);
            // Items n1 hold 10.00 at status 1, and items n2 hold 3.00 set to status 0. That gives
            // 11, 21 and 31 at status 1, and 12, 22 and 32 at status 0.
            storeItem(id * 10 + 1, id, "10.00");
            BillItem item = storeItem(id * 10 + 2, id, "3.00");
            item.setStatus(0);
            receipt.saveItem(TENANT, item);
        }
    }

    private static List<Long> ids(Object entities) {
        return ((List<OrdSalesbillEntity>) entities).stream().map(OrdSalesbillEntity::getSalesbillId).collect(Collectors.toList());
    }

    private static List<Long> itemIds(Object entities) {
        return ((List<OrdSalesbillItemEntity>) entities).stream().map(OrdSalesbillItemEntity::getSalesbillItemId).collect(Collectors.toList());
    }

    @Test
    void queryMainByIdsFiltersByGroupStatusAndIssuedStatus() {
        storeBills();
        // status 1 drops bill 2, and sellerGroupId "88" matches though it is stored as a Long.
        assertEquals(Arrays.asList(1L, 3L), ids(call("queryMainByIds", "mainIds", Arrays.asList(1L, 2L, 3L), "sellerGroupId", "88", "status", 1)));
        // issuedStatus is matched against makeoutStatus, which only bill 3 has at 2.
        assertEquals(Collections.singletonList(3L), ids(call("queryMainByIds", "mainIds", Arrays.asList(1L, 2L, 3L), "issuedStatus", 2)));
        // No ids gives an empty list, not null.
        assertTrue(((List<?>) call("queryMainByIds", "mainIds", Collections.emptyList())).isEmpty());
    }

    @Test
    void queryMainByNosFindsTheBillsByNumberAndStatuses() {
        storeBills();
        Object found = call("queryMainByNos", "billNos", Arrays.asList("S1^ORD1^20240101", "S1^ORD2^20240101", "X"),
                "sellerGroupId", SELLER, "status", Arrays.asList(1, 2));
        assertEquals(Arrays.asList(1L, 2L), ids(found));
        assertEquals("S1^ORD1^20240101", ((List<OrdSalesbillEntity>) found).get(0).getSalesbillNo());
    }

    @Test
    void queryVerifyMainFindsOneBillOfTheSellerTaxNo() {
        storeBills();
        assertEquals(Collections.singletonList(2L), ids(call("queryVerifyMain", "billNo", "S1^ORD2^20240101",
                "sellerGroupId", SELLER, "sellerTaxNo", "TAX1", "status", 2)));
        // Tax number TAX2 belongs to no bill, so nothing is found even with the right number and
        // status.
        assertTrue(((List<?>) call("queryVerifyMain", "billNo", "S1^ORD2^20240101", "sellerTaxNo", "TAX2", "status", 2)).isEmpty());
        assertThrows(IllegalArgumentException.class, () -> call("queryVerifyMain", "billNo", ""));
    }

    @Test
    void queryItemsByMainIdsPagesThroughAllItemsOfTheStatuses() {
        storeBills();
        // Without a status, every item of bills 1 and 3 comes back, status 0 included, in item id
        // order.
        assertEquals(Arrays.asList(11L, 12L, 31L, 32L), itemIds(call("queryItemsByMainIds", "mainIds", Arrays.asList(1L, 3L))));
        assertEquals(Arrays.asList(11L, 31L), itemIds(call("queryItemsByMainIds", "mainIds", Arrays.asList(1L, 3L), "status", Collections.singletonList(1))));
    }

    @Test
    void queryItemsByMainIdsAndNotInStatusLeavesOutTheStatuses() {
        storeBills();
        // Excluding status 1 leaves the status-0 items; bill 2's own status 2 does not keep its
        // items out.
        assertEquals(Arrays.asList(12L, 22L), itemIds(call("queryItemsByMainIdsAndNotInStatus", "mainIds", Arrays.asList(1L, 2L), "status", Collections.singletonList(1))));
    }

    @Test
    void queryOrderForBurgerKingBuildsTheBillNoFromStoreOrderAndTime() {
        storeBills();
        Map<String, String> extra = new HashMap<>();
        extra.put("storeNo", "S1");
        extra.put("orderCreateTime", "20240101");
        // storeNo, orderNo and orderCreateTime are joined into bill 3's number; bill 3's makeout
        // status 2 does not exclude it.
        assertEquals(Collections.singletonList(3L), ids(call("queryOrderForBurgerKing", "orderNo", "ORD3", "sellerGroupId", SELLER, "params", extra)));
        // the abandoned bill 2 is not a normal bill; an amount in the fourth part must match too
        assertTrue(((List<?>) call("queryOrderForBurgerKing", "orderNo", "ORD2", "sellerGroupId", SELLER, "params", extra)).isEmpty());
        // With no params, the order number is the whole bill number plus a fourth part, 113.00,
        // which equals bill 1's amount with tax.
        assertEquals(Collections.singletonList(1L), ids(call("queryOrderForBurgerKing", "orderNo", "S1^ORD1^20240101^113.00", "sellerGroupId", SELLER)));
        assertTrue(((List<?>) call("queryOrderForBurgerKing", "orderNo", "S1^ORD1^20240101^999", "sellerGroupId", SELLER)).isEmpty());
    }

    @Test
    void checkManualIsUsingTellsWhetherABillHoldsTheValue() {
        storeBills();
        MsBusinessObjMetadataBean field = new MsBusinessObjMetadataBean();
        // The display name becomes the opening of the failure message.
        field.setFieldDisplayName("单号");
        Response<?> used = (Response<?>) call("checkManualIsUsing", "businessObjMetadataBean", field, "billSearchModel", byBillNo("S1^ORD1^20240101"));
        Response<?> free = (Response<?>) call("checkManualIsUsing", "businessObjMetadataBean", field, "billSearchModel", byBillNo("NEW"));
        // A bill already holding the number gives Fail; an unused number gives OK.
        assertEquals(Response.Fail, used.getCode());
        assertTrue(used.getMessage().startsWith("单号已被使用"));
        assertEquals(Response.OK, free.getCode());
    }

    /**
     * One group holding one eq filter on the contract field salesbillNo.
     */
    private static BillSearchModel byBillNo(String billNo) {
        BillSearchModel model = new BillSearchModel();
        List<List<SearchFilter>> groups = new ArrayList<>();
        groups.add(new ArrayList<>(Collections.singletonList(new SearchFilter("salesbillNo", Collections.singletonList(billNo), Operator.eq))));
        model.setGroups(groups);
        return model;
    }

    @Test
    void queryMainByImportBatchAnswersNothing() {
        storeBills();
        // Answers null even though bills are stored.
        assertNull(call("queryMainByImportBatch", "importBatchNo", "B1"));
    }
}

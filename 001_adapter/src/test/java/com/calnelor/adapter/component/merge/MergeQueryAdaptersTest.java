/*
 * Tests the search adapters of the merge pages against five items on three bills, stored again
 * before each test. A SearchModel carries the bill filters as groups, the item filters as
 * childGroups, and one sort. getEsSearchResponse is called with an item id as cursor and returns
 * detail VOs. getOrdSalesbillVOS returns a plain list of bills, and getOrdSalesbillVOSNew returns
 * a page of bills together with the total number of matches.
 */
package com.calnelor.adapter.component.merge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnelor.adapter.AdapterTestSupport;
import com.calnelor.phoenix.bill.client.model.OrdSalesbillDetailVO;
import com.calnelor.phoenix.bill.client.model.OrdSalesbillVO;
import com.calnelor.phoenix.esutils.bean.ResPageList;
import com.calnelor.phoenix.esutils.bean.SearchFilter;
import com.calnelor.phoenix.esutils.bean.SearchModel;
import com.calnelor.phoenix.esutils.bean.SearchSort;
import com.calnelor.phoenix.esutils.enums.Operator;
import com.calnelor.receipt.vo.BillItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The searches the merge pages run: items after a cursor, bills by filters or by ids. */
class MergeQueryAdaptersTest extends AdapterTestSupport {

    @BeforeEach
    void bills() {
        // Bill 1 holds pens 11 and 12 and ink 13, bill 2 holds pen 21, and bill 3 holds ink 31.
        // Every item is stored at 113.00.
        storeMain(1, "SB-1", "339.00");
        storeMain(2, "SB-2", "113.00");
        storeMain(3, "SB-3", "226.00");
        item(11, 1, "pen");
        item(12, 1, "pen");
        item(13, 1, "ink");
        item(21, 2, "pen");
        item(31, 3, "ink");
    }

    @Test
    void getEsSearchResponseGivesTheMatchingItemsAfterTheCursor() {
        // Pens sorted by id descending, with cursor 21 and a page size of 1. Item 21 itself is not
        // returned, so 12 on bill SB-1 comes first.
        SearchModel search = search(Collections.emptyList(), filter("itemName", Operator.like, "pen"), "id", "desc");
        search.setPageSize(1);

        List<OrdSalesbillDetailVO> hits = (List<OrdSalesbillDetailVO>) call("getEsSearchResponse", "billSearch", search, "itemId", 21L);

        assertEquals(1, hits.size());
        assertEquals(12L, hits.get(0).getOrdSalesbillItemVO().getSalesbillItemId());
        assertEquals("SB-1", hits.get(0).getOrdSalesbillVO().getSalesbillNo());
    }

    @Test
    void getOrdSalesbillVOSGivesTheMatchingBillsSorted() {
        assertTrue(registry.getAdapter("getOrdSalesbillVOS") instanceof BIllMergeQueryMainAdapter);
        // Bill numbers SB-1 or SB-3 with no item filter, sorted descending by the sort field
        // billNo, give SB-3 and then SB-1.
        SearchModel search = search(filter("salesbillNo", Operator.eq, "SB-1", "SB-3"), Collections.emptyList(), "billNo", "desc");

        List<OrdSalesbillVO> bills = (List<OrdSalesbillVO>) call("getOrdSalesbillVOS", "billSearch", search);

        assertEquals(Arrays.asList("SB-3", "SB-1"), bills.stream().map(OrdSalesbillVO::getSalesbillNo).collect(Collectors.toList()));
    }

    @Test
    void getOrdSalesbillVOSNewReadsBillsByIdsOrSearchesThem() {
        // Ids 3 and 1, given out of order, come back sorted by salesbillNo ascending, with a total
        // of two.
        SearchModel byIds = search(Collections.emptyList(), filter("salesbillId", Operator.eq, "3", "1"), "salesbillNo", "asc");

        ResPageList<OrdSalesbillVO> found = (ResPageList<OrdSalesbillVO>) call("getOrdSalesbillVOSNew", "billSearch", byIds,
                "mainField", Arrays.asList("salesbillNo"));

        assertEquals(2L, found.getTotal());
        assertEquals(Arrays.asList("SB-1", "SB-3"), found.getList().stream().map(OrdSalesbillVO::getSalesbillNo).collect(Collectors.toList()));

        // Ink sits on bills 1 and 3, so the total counts both, while the page size of 1 returns
        // only the first by salesbillNo descending, SB-3.
        SearchModel byItems = search(Collections.emptyList(), filter("itemName", Operator.eq, "ink"), "salesbillNo", "desc");
        byItems.setPageSize(1);

        found = (ResPageList<OrdSalesbillVO>) call("getOrdSalesbillVOSNew", "billSearch", byItems, "mainField", Arrays.asList("salesbillNo"));

        assertEquals(2L, found.getTotal());
        assertEquals(Collections.singletonList("SB-3"), found.getList().stream().map(OrdSalesbillVO::getSalesbillNo).collect(Collectors.toList()));
    }

    private void item(long id, long billId, String name) {
        BillItem item = storeItem(id, billId, "113.00");
        item.setItemName(name);
        receipt.saveItem(TENANT, item);
    }

    private static List<SearchFilter> filter(String field, Operator operator, String... values) {
        // Copied into an ArrayList because a singletonList cannot be changed.
        return new ArrayList<>(Collections.singletonList(new SearchFilter(field, Arrays.asList(values), operator)));
    }

    /** A search with one bill filter group and one item filter group, sorted by one field. */
    private static SearchModel search(List<SearchFilter> billFilters, List<SearchFilter> itemFilters, String sortField, String order) {
        SearchModel search = new SearchModel();
        // Each side gets exactly one filter group; the tests pass an empty list for a side that
        // should not narrow the search.
        search.setGroups(new ArrayList<>(Collections.singletonList(billFilters)));
        search.setChildGroups(new ArrayList<>(Collections.singletonList(itemFilters)));
        SearchSort sort = new SearchSort();
        sort.setFieldName(sortField);
        sort.setSort(order);
        search.setSort(sort);
        return search;
    }
}

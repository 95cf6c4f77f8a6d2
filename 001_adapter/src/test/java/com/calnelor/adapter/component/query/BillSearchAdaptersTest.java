/*
 * Tests the jobs that take a search model and answer lists, counts and summaries of bills and
 * items. The setup stores SB-1 (339.00, items 11 and 12), SB-2 (113.00, item 21) and SB-3 (226.00,
 * item 31). It gives SB-3 status 2 and item 31 status 0, so status filters have something to leave
 * out. Most tests build a BillSearchModel through billSearch and attach filters with groups and
 * filter. Some jobs also take a plain SearchModel. countBill is also checked to resolve to
 * BillCountAdapter, even behind a proxy.
 */
package com.calnelor.adapter.component.query;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calnelor.adapter.AdapterTestSupport;
import com.calnelor.phoenix.bill.client.model.BillDetailResponse;
import com.calnelor.phoenix.bill.client.model.BillItemResponse;
import com.calnelor.phoenix.bill.client.model.BillPageCountResult;
import com.calnelor.phoenix.bill.client.model.BillResponse;
import com.calnelor.phoenix.bill.client.model.BillSearchModel;
import com.calnelor.phoenix.bill.client.model.BillStatisticsRequest;
import com.calnelor.phoenix.bill.client.model.BillSummaryResponse;
import com.calnelor.phoenix.bill.client.model.Exclude;
import com.calnelor.phoenix.bill.client.model.OrdSalesbillDetailVO;
import com.calnelor.phoenix.bill.client.model.OrdSalesbillItemVO;
import com.calnelor.phoenix.bill.client.model.OrdSalesbillVO;
import com.calnelor.phoenix.bill.client.model.ResSummary;
import com.calnelor.phoenix.bill.client.model.SelectedBizorderStatistics;
import com.calnelor.phoenix.esutils.bean.ResPageList;
import com.calnelor.phoenix.esutils.bean.SearchFilter;
import com.calnelor.phoenix.esutils.bean.SearchModel;
import com.calnelor.phoenix.esutils.bean.SearchSort;
import com.calnelor.phoenix.esutils.enums.Operator;
import com.calnelor.receipt.vo.BillItem;
import com.calnelor.receipt.vo.BillMain;
import com.calnelor.xplatframework.model.Response;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.aop.support.AopUtils;

/** The jobs that search by a search model: lists, counts and summaries. */
class BillSearchAdaptersTest extends AdapterTestSupport {

    @BeforeEach
    void threeBillsWithItems() {
        storeMain(1, "SB-1", "339.00");
        storeMain(2, "SB-2", "113.00");
        BillMain other = storeMain(3, "SB-3", "226.00");
        // The status change only takes effect after the bill is saved again.
        other.setStatus(2);
        receipt.saveMain(TENANT, other);
        storeItem(11, 1, "113.00");
        storeItem(12, 1, "226.00");
        storeItem(21, 2, "113.00");
        BillItem abandoned = storeItem(31, 3, "226.00");
        abandoned.setStatus(0);
        receipt.saveItem(TENANT, abandoned);
    }

    @Test
    void countBillIsAnsweredByBillCountAdapter() {
        BillSearchModel model = billSearch();
        // Status "1" and type AR leave out SB-3, which has status 2. That leaves 2 bills with 3
        // items and 339.00 + 113.00 = 452.00.
        model.setBillStatus("1");
        model.setBillType("AR");

        BillResponse response = (BillResponse) call("countBill", "billSearchModel", model);

        // AopUtils.getTargetClass looks through any proxy, so the check holds whether or not the
        // adapter is proxied.
        assertEquals(BillCountAdapter.class, AopUtils.getTargetClass(registry.getAdapter("countBill")));
        assertEquals(1, response.getCode());
        assertEquals(2L, response.getResult().getTotalBillCount());
        assertEquals(3L, response.getResult().getTotalDetailsCount());
        assertEquals(new BigDecimal("452.00"), response.getResult().getTotalAmountWithTax());
    }

    @Test
    void countSelectedBillLeavesOutTheExcludedBills() {
        BillItem issued = receipt.findItem(TENANT, 11L);
        // 13.00 is marked as already issued on item 11, which lowers the selected amount still to
        // be issued.
        issued.setAlreadyAmountWithTax(new BigDecimal("13.00"));
        receipt.saveItem(TENANT, issued);
        Exclude wholeBill = new Exclude();
        wholeBill.setSalesbillId("2");
        BillStatisticsRequest request = new BillStatisticsRequest();
        // With all bills selected and bill 2 excluded, bills 1 and 3 remain with items 11, 12 and
        // 31. Their amount is 339 + 226 = 565, and the amount not yet issued is 565 − 13 = 552.
        // The all-statistics still count every bill and item.
        request.setIsAllSelected(true);
        request.setExcludes(Collections.singletonList(wholeBill));

        Response<SelectedBizorderStatistics> response = (Response<SelectedBizorderStatistics>) call("countSelectedBill", "billSearchModel", billSearch(), "request", request);

        BillPageCountResult all = response.getResult().getAllStatistics();
        BillPageCountResult selected = response.getResult().getSelectedStatistics();
        assertEquals(3L, all.getTotalBillCount());
        assertEquals(4L, all.getTotalDetailsCount());
        assertEquals(3L, selected.getTotal());
        assertEquals(2L, selected.getTotalBillCount());
        assertEquals(3L, selected.getTotalDetailsCount());
        // compareTo ignores scale, so the check holds whatever number of decimals the sum carries.
        assertEquals(0, new BigDecimal("565").compareTo(selected.getTotalAmountWithTax()));
        assertEquals(0, new BigDecimal("552").compareTo(selected.getUnMakeAmountWithTaxTotal()));
    }

    @Test
    void countSelectedBillWithNothingSelectedIsZero() {
        BillStatisticsRequest request = new BillStatisticsRequest();
        // Nothing is selected and the includes are empty. The selected figures are all zero, while
        // the all-statistics still count 3 bills.
        request.setIsAllSelected(false);
        request.setIncludes(Collections.emptyList());

        Response<SelectedBizorderStatistics> response = (Response<SelectedBizorderStatistics>) call("countSelectedBill", "billSearchModel", billSearch(), "request", request);

        BillPageCountResult selected = response.getResult().getSelectedStatistics();
        assertEquals(3L, response.getResult().getAllStatistics().getTotalBillCount());
        assertEquals(0L, selected.getTotalBillCount());
        assertEquals(0L, selected.getTotalDetailsCount());
        assertEquals(0, BigDecimal.ZERO.compareTo(selected.getTotalAmountWithTax()));
    }

    @Test
    void summaryBill() {
        BillSearchModel model = billSearch();
        model.setBillType("AR");

        BillSummaryResponse response = (BillSummaryResponse) call("summaryBill", "billSearchModel", model);

        assertEquals(1, response.getCode());
        // The pairs are code:count. Two bills fall under code 1 and SB-3 alone falls under code 2,
        // the status it was given in the setup.
        assertEquals(Arrays.asList("1:2", "2:1"), counts(response.getResult()));
    }

    @Test
    void summaryByDetail() {
        BillSearchModel model = billSearch();
        // With bill 2 excluded, items 11 and 12 fall under code 1 and item 31 under code 0, its
        // stored status.
        model.setChildGroups(groups(filter("salesbillId", Operator.not_in, 2L)));

        BillSummaryResponse response = (BillSummaryResponse) call("summaryByDetail", "billSearchModel", model);

        assertEquals(Arrays.asList("1:2", "0:1"), counts(response.getResult()));
    }

    @Test
    void getBillDetailCount() {
        SearchModel model = new SearchModel();
        model.setChildGroups(groups(filter("salesbillId", Operator.eq, 1L, 3L)));

        // An eq filter with two values matches either one, so bills 1 and 3 give items 11, 12 and
        // 31.
        assertEquals(3L, call("getBillDetailCount", "searchModel", model));
    }

    @Test
    void getBillDetailCountNew() {
        SearchModel model = new SearchModel();
        model.setChildGroups(groups(filter("salesbillId", Operator.eq, "1", "3"), filter("status", Operator.eq, 1)));

        // The same bills with status 1 leave out item 31, which has status 0. The ids are given as
        // strings here.
        assertEquals(2L, call("getBillDetailCountNew", "searchModel", model));
    }

    @Test
    void getBillDetailList() {
        BillSearchModel model = billSearch();
        // "item 1" matches items 11 and 12 but not "item 21". Page 2 with a page size of 1 holds
        // item 12 alone, out of a total of 2.
        model.setChildGroups(groups(filter("itemName", Operator.like, "item 1")));
        model.setPageNo(2);
        model.setPageSize(1);

        ResPageList<OrdSalesbillItemVO> page = ((BillItemResponse) call("getBillDetailList", "billSearchModel", model)).getResult();

        assertEquals(2L, page.getTotal());
        assertEquals(Collections.singletonList(12L), itemIds(page.getList()));
    }

    @Test
    void getBillDetailListNew() {
        BillSearchModel model = billSearch();
        // not_in 0 drops item 31 from bills 1 and 3, leaving items 11 and 12.
        model.setChildGroups(groups(filter("salesbillId", Operator.eq, 1L, 3L), filter("status", Operator.not_in, 0)));

        ResPageList<OrdSalesbillItemVO> page = ((BillItemResponse) call("getBillDetailListNew", "billSearchModel", model)).getResult();

        assertEquals(2L, page.getTotal());
        assertEquals(Arrays.asList(11L, 12L), itemIds(page.getList()));
    }

    @Test
    void getBillListByDetailOptimize() {
        // Item 9 is added to bill 2, and the filter picks items 9 and 12. The bill count is 2, and
        // the amount, 226.00 + 113.00 = 339.00, is the sum of the two items, not of their bills.
        storeItem(9, 2, "113.00");
        SearchModel model = new SearchModel();
        model.setChildGroups(groups(filter("salesbillItemId", Operator.eq, 9L, 12L)));
        model.setSort(sort("salesbillId", "1"));

        ResPageList<OrdSalesbillDetailVO> page = ((BillDetailResponse) call("getBillListByDetailOptimize", "billSearchModel", billSearch(), "searchModel", model)).getResult();

        assertEquals(2L, page.getTotalBillCount());
        assertEquals(new BigDecimal("339.00"), page.getTotalAmountWithTax());
        assertEquals(Arrays.asList(12L, 9L), page.getList().stream().map(d -> d.getOrdSalesbillItemVO().getSalesbillItemId()).collect(Collectors.toList()));
        assertEquals(Arrays.asList("SB-1", "SB-2"), page.getList().stream().map(d -> d.getOrdSalesbillVO().getSalesbillNo()).collect(Collectors.toList()));
    }

    @Test
    void getBillListOptimize() {
        SearchModel model = new SearchModel();
        // This filter goes in groups, not in childGroups, and matches all three AR bills, for a
        // total of 678.00. Sorting bill nos in descending order puts SB-3 and SB-2 on the two-row
        // first page.
        model.setGroups(groups(filter("salesbillType", Operator.eq, "AR")));
        model.setSort(sort("salesbillNo", "desc"));
        model.setPageNo(1);
        model.setPageSize(2);

        ResPageList<OrdSalesbillVO> page = ((BillResponse) call("getBillListOptimize", "billSearchModel", billSearch(), "searchModel", model)).getResult();

        assertEquals(3L, page.getTotal());
        assertEquals(new BigDecimal("678.00"), page.getTotalAmountWithTax());
        assertEquals(Arrays.asList("SB-3", "SB-2"), page.getList().stream().map(OrdSalesbillVO::getSalesbillNo).collect(Collectors.toList()));
    }

    @Test
    void getDetailFromSql() {
        SearchModel model = new SearchModel();
        // The filter matches items 11, 12 and 31. With itemId 11 the answer is 12 and 31, so the
        // given item is not among the details returned.
        model.setChildGroups(groups(filter("salesbillId", Operator.eq, 1L, 3L), filter("status", Operator.eq, 0, 1)));
        model.setPageSize(2);

        List<OrdSalesbillDetailVO> details = (List<OrdSalesbillDetailVO>) call("getDetailFromSql", "billSearch", model, "itemId", 11L);

        assertEquals(Arrays.asList(12L, 31L), details.stream().map(d -> d.getOrdSalesbillItemVO().getSalesbillItemId()).collect(Collectors.toList()));
    }

    static BillSearchModel billSearch() {
        BillSearchModel model = new BillSearchModel();
        model.setRequestSource("1");
        return model;
    }

    static SearchFilter filter(String fieldName, Operator operator, Object... values) {
        // The values are copied into an ArrayList, so the filter holds a list that can be changed.
        return new SearchFilter(fieldName, new ArrayList<>(Arrays.asList(values)), operator);
    }

    /** One group holding the filters. */
    static List<List<SearchFilter>> groups(SearchFilter... filters) {
        // Both the outer and the inner list can be changed, unlike the fixed-size lists that
        // Arrays.asList and singletonList return.
        return new ArrayList<>(Collections.singletonList(new ArrayList<>(Arrays.asList(filters))));
    }

    private static SearchSort sort(String fieldName, String order) {
        SearchSort sort = new SearchSort();
        sort.setFieldName(fieldName);
        sort.setSort(order);
        return sort;
    }

    private static List<String> counts(List<ResSummary> summaries) {
        // Each summary is reduced to a "code:count" string, so a whole result can be checked in
        // one assertion.
        return summaries.stream().map(s -> s.getCode() + ":" + s.getCount()).collect(Collectors.toList());
    }

    private static List<Long> itemIds(List<OrdSalesbillItemVO> items) {
        return items.stream().map(OrdSalesbillItemVO::getSalesbillItemId).collect(Collectors.toList());
    }
}

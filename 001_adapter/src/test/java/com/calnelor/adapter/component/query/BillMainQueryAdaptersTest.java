/*
 * Tests the lookups of bill mains: by an id list that mixes sales bills with auto-entered bills,
 * the map of bills and items for given ids, the extended info with its allow-issue amounts, by
 * bill no, and by batch no, one batch at a time or several with a sort. The setup stores three
 * bills and four items through batchItem. That helper sets every null BigDecimal on an item to
 * zero and gives the item a batch no, so the amount sums see no nulls. Auto-entered bills are
 * saved as BillMain records through saveRecord, not through storeMain.
 */
package com.calnelor.adapter.component.query;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.calnelor.adapter.AdapterTestSupport;
import com.calnelor.phoenix.bill.client.model.BillBatchQueryResponse;
import com.calnelor.phoenix.bill.client.model.BillInfoQueryResponse;
import com.calnelor.phoenix.bill.client.model.BillInvoiceBatchQueryRequest;
import com.calnelor.phoenix.bill.client.model.BillInvoiceQueryParams;
import com.calnelor.phoenix.bill.client.model.BillMainExt;
import com.calnelor.phoenix.bill.client.model.BillQueryResponse;
import com.calnelor.phoenix.bill.client.model.InvoiceBillItem;
import com.calnelor.phoenix.bill.client.model.InvoiceBillMain;
import com.calnelor.phoenix.bill.client.model.InvoiceBillMainExt;
import com.calnelor.phoenix.esutils.bean.SearchSort;
import com.calnelor.receipt.vo.BillItem;
import com.calnelor.receipt.vo.BillMain;

import java.beans.PropertyDescriptor;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

/** The bill lookups: by ids (sales and auto-entered bills), by bill no and by batch no. */
class BillMainQueryAdaptersTest extends AdapterTestSupport {

    @BeforeEach
    void billsWithItems() {
        storeMain(1, "SB-1", "339.00");
        storeMain(2, "SB-2", "113.00");
        storeMain(3, "SB-3", "226.00");
        // Bills 1 and 3 belong to batch 500 through items 11, 12 and 31. Bill 2 belongs to batch
        // 600 through item 21.
        batchItem(11, 1, "113.00", 500L);
        batchItem(12, 1, "226.00", 500L);
        batchItem(21, 2, "113.00", 600L);
        batchItem(31, 3, "226.00", 500L);
    }

    @Test
    void queryBillByIds() {
        // Auto bill 7 is stored as a plain record. It is answered next to sales bill 1, in the
        // order the ids were requested.
        receipt.saveRecord(TENANT, autoBill(7L, "AUTO-7"));

        BillQueryResponse response = (BillQueryResponse) call("queryBillByIds", "billIdList", Arrays.asList(1L, 7L));

        assertEquals(1, response.getCode());
        assertEquals(Arrays.asList("SB-1", "AUTO-7"), response.getResult().stream().map(InvoiceBillMain::getSalesbillNo).collect(Collectors.toList()));
    }

    @Test
    void getBillDataMapByIds() {
        receipt.saveRecord(TENANT, autoBill(7L, "AUTO-7"));

        Map<String, Object> map = (Map<String, Object>) call("getBillDataMapByIds", "successSalesBillIds", Arrays.asList(2L, 7L));

        // Auto bill 7 has no items, so only bill 2's item 21 appears in successItems.
        assertEquals(Arrays.asList(2L, 7L), ((List<InvoiceBillMainExt>) map.get("successMains")).stream().map(InvoiceBillMainExt::getSalesbillId).collect(Collectors.toList()));
        assertEquals(Collections.singletonList(21L), ((List<InvoiceBillItem>) map.get("successItems")).stream().map(InvoiceBillItem::getSalesbillItemId).collect(Collectors.toList()));
        assertEquals("adapter", map.get("source"));
    }

    @Test
    void queryBillExtByIds() {
        BillItem item = receipt.findItem(TENANT, 12L);
        // Item 12 already has 26.00 issued. The extended info should then allow 113.00 + (226.00 −
        // 26.00) = 313.00 on its positive items.
        item.setAlreadyAmountWithTax(new BigDecimal("26.00"));
        receipt.saveItem(TENANT, item);
        // This adds a negative item of −50.00 with no batch no. It becomes the negative allow
        // amount, apart from the positive 313.00.
        batchItem(13, 1, "-50.00", null);

        BillInfoQueryResponse response = (BillInfoQueryResponse) call("queryBillExtByIds", "billIdList", Collections.singletonList(1L));

        InvoiceBillMainExt bill = response.getResult().get(0);
        assertEquals(1, response.getCode());
        assertEquals(false, bill.getMatched());
        assertEquals(new BigDecimal("313.00"), bill.getPositiveDetailsAllowIssueWithTaxAmount());
        assertEquals(new BigDecimal("-50.00"), bill.getNegativeDetailsAllowIssueWithTaxAmount());
    }

    @Test
    void querySalesbillByBillNo() {
        List<BillMainExt> bills = (List<BillMainExt>) call("querySalesbillByBillNo", "salesbillNo", "SB-2");

        assertEquals(1, bills.size());
        // The bill id comes back as the string "2".
        assertEquals("2", bills.get(0).getSalesbillId());
    }

    @Test
    void mainListByBatchNo() {
        BillQueryResponse response = (BillQueryResponse) call("mainListByBatchNo", "batchNo", 500L);
        BillQueryResponse none = (BillQueryResponse) call("mainListByBatchNo", "batchNo", 999L);

        // Batch 500 yields bills 1 and 3. Bill 1 carries its batch items 11 and 12 in id order.
        assertEquals(Arrays.asList(1L, 3L), response.getResult().stream().map(InvoiceBillMain::getSalesbillId).collect(Collectors.toList()));
        assertEquals(Arrays.asList(11L, 12L), response.getResult().get(0).getBillItems().stream().map(InvoiceBillItem::getSalesbillItemId).collect(Collectors.toList()));
        // A batch with no items answers code 0.
        assertEquals(0, none.getCode());
    }

    @Test
    void mainBatchListByBatchNo() {
        SearchSort byAmount = new SearchSort();
        byAmount.setFieldName("amountWithTax");
        byAmount.setSort("desc");
        BillInvoiceBatchQueryRequest request = new BillInvoiceBatchQueryRequest();
        // The batches are requested in the order 600, 500, 999. The answer keeps 600 and 500 in
        // that order and leaves out 999, which has no items.
        request.setQueryParamsList(Arrays.asList(batch(600L), batch(500L), batch(999L)));
        request.setSort(byAmount);

        BillBatchQueryResponse response = (BillBatchQueryResponse) call("mainBatchListByBatchNo", "request", request);

        assertEquals(1, response.getCode());
        assertEquals(Arrays.asList(600L, 500L), response.getBatchNos());
        // Within batch 500, the descending sort by amountWithTax puts bill 1 (339.00) before bill
        // 3 (226.00).
        assertEquals(Arrays.asList(1L, 3L), response.getResult().get(500L).stream().map(InvoiceBillMain::getSalesbillId).collect(Collectors.toList()));
        assertFalse(response.getResult().containsKey(999L));
    }

    /** Stores an item with every amount set (zero where not given) and a batch no. */
    private void batchItem(long id, long billId, String amountWithTax, Long batchNo) {
        BillItem item = storeItem(id, billId, amountWithTax);
        BeanWrapper wrapper = new BeanWrapperImpl(item);
        // Only properties of type BigDecimal whose value is null are changed. Amounts already set,
        // and properties of any other type, are left alone.
        for (PropertyDescriptor property : wrapper.getPropertyDescriptors()) {
            if (property.getPropertyType() == BigDecimal.class && wrapper.getPropertyValue(property.getName()) == null) {
                wrapper.setPropertyValue(property.getName(), BigDecimal.ZERO);
            }
        }
        // Setting the amount without tax equal to the amount with tax means these items carry no
        // tax.
        item.setAmountWithoutTax(item.getAmountWithTax());
        item.setBatchNo(batchNo);
        receipt.saveItem(TENANT, item);
    }

    private static BillMain autoBill(Long id, String billNo) {
        BillMain main = new BillMain();
        main.setId(id);
        main.setBillNo(billNo);
        return main;
    }

    private static BillInvoiceQueryParams batch(Long batchNo) {
        BillInvoiceQueryParams params = new BillInvoiceQueryParams();
        params.setBatchNo(batchNo);
        // Every batch is queried with merge type 0.
        params.setMergeType(0);
        return params;
    }
}

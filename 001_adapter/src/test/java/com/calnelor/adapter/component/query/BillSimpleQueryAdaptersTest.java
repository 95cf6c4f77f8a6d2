/*
 * Exercises the simple read adapters of the bill component against bills 1 to 3 and items 11 (on
 * bill 1) and 21 (on bill 2), which are stored fresh before each test. Each test runs an adapter
 * by name through call with named arguments and checks the model it returns. Where a lookup needs
 * more data, the test first changes the stored records: it adds tax data to item 21, origin
 * invoice numbers to the bills, or an extra bill 7.
 */
package com.calnelor.adapter.component.query;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.calnelor.adapter.AdapterTestSupport;
import com.calnelor.phoenix.bill.client.model.BillCountRequest;
import com.calnelor.phoenix.bill.client.model.OrdSalesbillVO;
import com.calnelor.phoenix.bill.client.model.SimpleBillMain;
import com.calnelor.phoenix.bill.client.model.SimpleBillMainResponse;
import com.calnelor.phoenix.bill.client.model.TaxCodeModel;
import com.calnelor.receipt.vo.BillItem;
import com.calnelor.receipt.vo.BillMain;
import com.calnelor.xplatframework.model.Response;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Bills and items read by ids, counts of bills by origin invoice, and the jobs that answer without a lookup. */
class BillSimpleQueryAdaptersTest extends AdapterTestSupport {

    /**
     * Runs before every test, so each one starts from the same three bills and two items, whatever
     * earlier tests changed.
     */
    @BeforeEach
    void storeBills() {
        storeMain(1, "SB-1", "113.00");
        storeMain(2, "SB-2", "226.00");
        storeMain(3, "SB-3", "339.00");
        storeItem(11, 1, "113.00");
        storeItem(21, 2, "226.00");
    }

    @Test
    void summarisesTheBills() {
        // Only bills 1 and 3 are asked for, and the result keeps the request order, so index 1 is
        // bill 3 with its stored 339.00.
        SimpleBillMainResponse response = (SimpleBillMainResponse) call("querySimpleInfoOfSalesBill", "salesBillIdList", Arrays.asList(1L, 3L));

        assertEquals(Arrays.asList(1L, 3L), response.getResult().stream().map(SimpleBillMain::getSalesbillId).collect(Collectors.toList()));
        assertEquals(new BigDecimal("339.00"), response.getResult().get(1).getAmountWithTax());
    }

    @Test
    void mapsTheBillsToViews() {
        // Bill 1 is left out, so only the numbers of bills 2 and 3 come back, in the order of the
        // ids given.
        List<OrdSalesbillVO> bills = (List<OrdSalesbillVO>) call("setBillMainInfo", "salesbillIdList", Arrays.asList(2L, 3L));

        assertEquals(Arrays.asList("SB-2", "SB-3"), bills.stream().map(OrdSalesbillVO::getSalesbillNo).collect(Collectors.toList()));
    }

    @Test
    void answersTheTaxCodeOfAnItem() {
        // Item 21 is stored without tax data, so it is read, given a tax number and rate, and
        // saved back before the adapter looks it up.
        BillItem item = receipt.findItem(TENANT, 21L);
        item.setGoodsTaxNo("1010101");
        item.setTaxRate(new BigDecimal("0.13"));
        receipt.saveItem(TENANT, item);

        TaxCodeModel model = (TaxCodeModel) call("getCodeModel", "itemId", 21L);

        assertEquals("1010101", model.getGoodsTaxNo());
        // The expected name follows the form that the inherited storeItem gives item 21.
        assertEquals("item 21", model.getItemName());
        // The rate comes back as text, so the BigDecimal 0.13 set above is compared as the string
        // "0.13".
        assertEquals("0.13", model.getTaxRate());
        // Item 99 was never stored, so the adapter answers null rather than an empty model.
        assertNull(call("getCodeModel", "itemId", 99L));
    }

    @Test
    void sendsTheItemsAsPlainMaps() {
        List<Map<String, Object>> items = (List<Map<String, Object>>) call("queryBillItemToSend", "listIds", Arrays.asList(11L, 21L));

        // The maps hold ids as Integer values, so the expected list uses int literals; a list of
        // Long 11L, 21L would not be equal.
        assertEquals(Arrays.asList(11, 21), items.stream().map(i -> i.get("id")).collect(Collectors.toList()));
        assertEquals(1, items.get(0).get("billId"));
    }

    @Test
    void sendsTheBillsAsPlainMaps() {
        // Bill 7 is saved through the generic saveRecord with only an id and a number, yet it must
        // come back next to the bill stored in setup.
        BillMain auto = new BillMain();
        auto.setId(7L);
        auto.setBillNo("AUTO-7");
        receipt.saveRecord(TENANT, auto);

        List<Map<String, Object>> bills = (List<Map<String, Object>>) call("queryBillToSend", "listIds", Arrays.asList(2L, 7L));

        assertEquals(Arrays.asList("SB-2", "AUTO-7"), bills.stream().map(b -> b.get("billNo")).collect(Collectors.toList()));
    }

    @Test
    void countsTheBillsOfEachBlueInvoice() {
        // Bills 1 and 2 share invoice INV-1 and bill 3 has INV-2, all with code C1. A count for
        // INV-1 is therefore 2, and INV-3, which no bill carries, is 0. INV-2 is not asked for.
        setOriginInvoice(1L, "INV-1");
        setOriginInvoice(2L, "INV-1");
        setOriginInvoice(3L, "INV-2");
        BillCountRequest request = new BillCountRequest();
        request.setTenantId(TENANT);
        request.setBlueInvoiceInfoList(Arrays.asList(blueInvoice("INV-1"), blueInvoice("INV-3")));

        Response<List<BillCountRequest.BlueInvoiceInfo>> response = (Response<List<BillCountRequest.BlueInvoiceInfo>>) call("receiptCountBillInvoice", "request", request);

        assertEquals("统计成功!", response.getMessage());
        // Counts come back in the order of the request's invoice list, not in the order of the
        // stored bills.
        assertEquals(Arrays.asList(2, 0), response.getResult().stream().map(BillCountRequest.BlueInvoiceInfo::getCount).collect(Collectors.toList()));
    }

    @Test
    void answersWithoutALookup() {
        assertEquals(0, call("getSameCount", "salesbillId", 1L));
        assertNull(call("queryInvoiceByMatchRule"));
    }

    /**
     * Reads the bill, sets the invoice number and the fixed code C1, and saves it back.
     */
    private void setOriginInvoice(Long billId, String invoiceNo) {
        BillMain main = receipt.findMain(TENANT, billId);
        main.setOriginInvoiceNo(invoiceNo);
        main.setOriginInvoiceCode("C1");
        receipt.saveMain(TENANT, main);
    }

    /**
     * Uses the same code C1 as setOriginInvoice, so number and code in the request agree with
     * those on the stored bills.
     */
    private static BillCountRequest.BlueInvoiceInfo blueInvoice(String invoiceNo) {
        BillCountRequest.BlueInvoiceInfo info = new BillCountRequest.BlueInvoiceInfo();
        info.setOriginInvoiceNo(invoiceNo);
        info.setOriginInvoiceCode("C1");
        return info;
    }
}

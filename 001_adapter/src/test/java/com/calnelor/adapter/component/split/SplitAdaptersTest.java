/*
 * Tests splitBillAR, which moves a share of every item onto a new bill, and splitBillItem, which
 * cuts parts of given amounts off one item. Setup stores bill 1 with items 11 (113.00 with tax,
 * 100.00 without) and 12 (56.50 and 50.00), each of 10 pieces. Amounts are compared with
 * assertAmount, so scale does not matter. Refused splits must answer with a fail code and message
 * and leave the stored bill and items unchanged.
 */
package com.calnelor.adapter.component.split;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calnelor.adapter.AdapterTestSupport;
import com.calnelor.phoenix.bill.client.model.SalesbillItem;
import com.calnelor.phoenix.bill.client.model.SplitBillItemRequest;
import com.calnelor.phoenix.bill.client.model.SplitBillRequest;
import com.calnelor.receipt.vo.BillItem;
import com.calnelor.receipt.vo.BillMain;
import com.calnelor.receipt.vo.request.BillMainQueryRequest;
import com.calnelor.xplatframework.apimodel.UserInfo;
import com.calnelor.xplatframework.model.Response;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Splits of a bill by a share and of an item into given parts. */
class SplitAdaptersTest extends AdapterTestSupport {

    @BeforeEach
    void bill() {
        storeMain(1, "SB-1", "169.50");
        item(11, 1, "113.00", "100.00");
        item(12, 1, "56.50", "50.00");
    }

    @Test
    void splitBillARMovesTheShareOfEveryItemOntoANewBill() {
        // A share of 0.4 of 169.50 is 67.80 for the new bill, leaving 101.70. Item 11 keeps 0.6 ×
        // 113.00 = 67.80 and 0.6 × 10 = 6 pieces, and item 12 keeps 0.6 × 56.50 = 33.90.
        Response<?> answer = (Response<?>) call("splitBillAR", "splitBillRequest", splitBill("1", "0.4"), "userInfo", user());

        assertEquals(Response.OK, answer.getCode());
        List<BillMain> bills = receipt.queryBills(TENANT, new BillMainQueryRequest()).getResult();
        assertEquals(2, bills.size());
        // The new bill is the second one in the result and keeps the original number SB-1.
        BillMain part = bills.get(1);
        assertEquals("SB-1", part.getBillNo());
        assertAmount("67.80", part.getAmountWithTax());
        // The part's amount without tax is 0.4 × (100.00 + 50.00) = 60.00.
        assertAmount("60.00", part.getAmountWithoutTax());
        assertAmount("101.70", bills.get(0).getAmountWithTax());
        assertAmount("67.80", receipt.findItem(TENANT, 11L).getAmountWithTax());
        assertAmount("6", receipt.findItem(TENANT, 11L).getQuantity());
        assertAmount("33.90", receipt.findItem(TENANT, 12L).getAmountWithTax());
    }

    @Test
    void splitBillItemCutsTheGivenPartsOffTheItem() {
        // Parts of 33.90 and 11.30 are cut from 113.00, leaving 67.80. The first part's amount
        // without tax is 33.90 / 113.00 × 100.00 = 30.00, and its quantity is 3 of the 10 pieces.
        Response<?> answer = (Response<?>) call("splitBillItem", "splitbillItemRequest", splitItem("11", "33.90", "11.30"),
                "userInfo", user());

        assertEquals(Response.OK, answer.getCode());
        BillItem rest = receipt.findItem(TENANT, 11L);
        assertAmount("67.80", rest.getAmountWithTax());
        assertAmount("60.00", rest.getAmountWithoutTax());
        assertAmount("6", rest.getQuantity());
        // New part items get ids above 12, so this filter keeps only the parts, in id order.
        List<BillItem> parts = receipt.queryBillItemByBillId(TENANT, Collections.singletonList(1L)).getResult().stream()
                .filter(item -> item.getId() > 12).collect(Collectors.toList());
        assertEquals(2, parts.size());
        assertAmount("33.90", parts.get(0).getAmountWithTax());
        assertAmount("30.00", parts.get(0).getAmountWithoutTax());
        assertAmount("3", parts.get(0).getQuantity());
        // The 11.30 part is a tenth of 113.00, so it gets 1 piece.
        assertAmount("1", parts.get(1).getQuantity());
        // Parts copy the item name of the item they were cut from.
        assertEquals("item 11", parts.get(1).getItemName());
    }

    @Test
    void refusedSplitsAreAnsweredAsFailures() {
        // A share of 1 is outside the open range from 0 to 1 and is refused.
        assertFailure("拆分比例必须大于0且小于1", "splitBillAR", "splitBillRequest", splitBill("1", "1"));
        // 100.00 + 13.00 equals the item's 113.00 instead of staying below it, so the split is
        // refused.
        assertFailure("拆分金额之和必须小于原明细金额", "splitBillItem", "splitbillItemRequest", splitItem("11", "100.00", "13.00"));
        // After both refusals, item 11 and the single bill are as setup left them.
        assertAmount("113.00", receipt.findItem(TENANT, 11L).getAmountWithTax());
        assertEquals(1, receipt.queryBills(TENANT, new BillMainQueryRequest()).getResult().size());
    }

    private void assertFailure(String message, String adapter, String key, Object request) {
        Response<?> answer = (Response<?>) call(adapter, key, request, "userInfo", user());
        assertEquals(Response.Fail, answer.getCode());
        assertEquals(message, answer.getMessage());
    }

    /** An item of 10 pieces. */
    private void item(long id, long billId, String amountWithTax, String amountWithoutTax) {
        // The tax amount is derived, e.g. 113.00 − 100.00 = 13.00 for item 11.
        BillItem item = storeItem(id, billId, amountWithTax);
        item.setAmountWithoutTax(new BigDecimal(amountWithoutTax));
        item.setTaxAmount(item.getAmountWithTax().subtract(item.getAmountWithoutTax()));
        item.setQuantity(BigDecimal.TEN);
        receipt.saveItem(TENANT, item);
    }

    private static SplitBillRequest splitBill(String billId, String share) {
        SplitBillRequest request = new SplitBillRequest();
        request.setSalesBillId(billId);
        request.setScaleValue(share);
        return request;
    }

    /** Parts given by their amounts with tax only. */
    private static SplitBillItemRequest splitItem(String itemId, String... amountsWithTax) {
        // Each part carries only an amount with tax; the adapter has to derive its other amounts
        // and its quantity.
        SplitBillItemRequest request = new SplitBillItemRequest();
        request.setSourceSalesbillItemId(itemId);
        request.setSalesbillItemSplitList(Arrays.stream(amountsWithTax).map(amount -> {
            SalesbillItem part = new SalesbillItem();
            part.setAmountWithTax(new BigDecimal(amount));
            return part;
        }).collect(Collectors.toList()));
        return request;
    }

    private static UserInfo user() {
        UserInfo user = new UserInfo();
        // Group 1001 is set on the user who makes the split.
        user.setGroupId(1001L);
        user.setUserId(5L);
        user.setUserName("clerk");
        return user;
    }

    private static void assertAmount(String expected, BigDecimal actual) {
        // compareTo ignores scale, so "6" matches 6.00 and "67.80" matches 67.8, where equals
        // would fail.
        assertEquals(0, new BigDecimal(expected).compareTo(actual), expected + " <> " + actual);
    }
}

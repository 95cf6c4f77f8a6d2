/*
 * Exercises the invoiceComplete and revertBillAndItem adapters against the receipt store: invoice
 * notices carry detail lines per bill item, and the adapters back-fill invoiced amounts and
 * statuses on items and bills and write BillMatchInvoiceVo records. A message goes through the
 * RabbitMQ stub only when the adapter's adapterIssuedOpen field is switched on by reflection;
 * tests that do so turn it off again in a finally block. The setup seeds bills 1 to 3 with items
 * 10, 20 and 30 at 113.00, all in batch 500 with status 2.
 */
package com.calnelor.adapter.component.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnelor.adapter.AdapterTestSupport;
import com.calnelor.phoenix.bill.client.api.adapter.model.BillMatchInvoiceVo;
import com.calnelor.receipt.vo.BillItem;
import com.calnelor.seller.invoice.client.model.DetailInfo;
import com.calnelor.seller.invoice.client.model.InvoiceOperation;
import com.calnelor.seller.invoice.client.model.NoticeBillMsg;
import com.calnelor.seller.invoice.client.model.NoticeBillReleaseMsg;
import com.calnelor.seller.invoice.client.model.PreInvoiceReleaseType;
import com.calnelor.stub.RabbitmqServiceStub;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;

/** Invoices made out or flushed red: the amounts back-filled on the bills, and the bill-to-invoice match records. */
class InvoiceBackFillAdaptersTest extends AdapterTestSupport {

    /**
     * The stub keeps the messages the adapters send so that tests can inspect their queue, body
     * and headers.
     */
    @Autowired
    private RabbitmqServiceStub rabbit;

    @BeforeEach
    void bills() {
        currentUser(Long.parseLong(TENANT), 7L, null);
        // Cleared so that each test only sees the messages sent during that test.
        rabbit.sent().clear();
        for (long id = 1; id <= 3; id++) {
            storeMain(id, "SB-" + id, "113.00");
            BillItem item = storeItem(id * 10, id, "113.00");
            item.setBatchNo(500L);
            item.setStatus(2);
            receipt.saveItem(TENANT, item);
        }
    }

    /**
     * One detail line ties an invoiced amount to a bill and one of its items.
     */
    private static DetailInfo detail(long billId, long itemId, String amountWithTax) {
        DetailInfo detail = new DetailInfo();
        detail.setSalesBillId(billId);
        detail.setSalesBillItemId(itemId);
        detail.setAmountWithTax(new BigDecimal(amountWithTax));
        return detail;
    }

    private static NoticeBillMsg invoice(long invoiceId, DetailInfo... details) {
        NoticeBillMsg msg = new NoticeBillMsg();
        // Every notice uses batch 500 to match the seeded items; the invoice number is N followed
        // by the invoice id.
        msg.setBatchNo(500L);
        msg.setInvoiceId(invoiceId);
        msg.setInvoiceNo("N" + invoiceId);
        msg.setInvoiceCode("C1");
        msg.setInvoiceOrigin(1);
        msg.setDetailInfoList(Arrays.asList(details));
        return msg;
    }

    private List<BillMatchInvoiceVo> matches() {
        return receipt.records(TENANT, BillMatchInvoiceVo.class);
    }

    @Test
    void invoiceCompleteBackFillsTheInvoicedAmountsAndMatchesTheBillsToTheInvoice() {
        // Item 10 is fully invoiced at 113.00 and is expected to reach status 3; item 20 gets
        // 50.00 of its 113.00 and status 1, and bill 2 records 50.00 made; item 30 is not in the
        // notice and keeps status 2.
        assertNull(call("invoiceComplete", "noticeBillMsgList",
                Collections.singletonList(invoice(9, detail(1, 10, "113.00"), detail(2, 20, "50.00"))), "headers", Collections.emptyMap()));

        assertEquals(Integer.valueOf(3), receipt.findItem(TENANT, 10L).getStatus());
        assertEquals(Integer.valueOf(1), receipt.findItem(TENANT, 20L).getStatus());
        assertEquals(new BigDecimal("50.00"), receipt.findMain(TENANT, 2L).getAlreadyMakeAmountWithTax());
        assertEquals(Integer.valueOf(2), receipt.findItem(TENANT, 30L).getStatus());
        assertEquals(Arrays.asList("SB-1", "SB-2"), matches().stream().map(BillMatchInvoiceVo::getSalesbillNo).collect(Collectors.toList()));
        assertEquals(new BigDecimal("113.00"), matches().get(1).getAmountWithTax());
        // adapterIssuedOpen is off by default, so no message is sent.
        assertTrue(rabbit.sent().isEmpty());
    }

    @Test
    void eachInvoiceMatchesItsBillsOnceAndTheApplyMessageNamesEachBillOnce() {
        // getUltimateTargetObject unwraps any Spring proxy so that setField reaches the field on
        // the real adapter.
        Object adapter = AopTestUtils.getUltimateTargetObject(registry.getAdapter("invoiceComplete"));
        ReflectionTestUtils.setField(adapter, "adapterIssuedOpen", true);
        try {
            // Invoice 8 has two lines for item 10 and one for a bill 99 that does not exist;
            // invoice 9 has item 10 again and item 20.
            call("invoiceComplete", "noticeBillMsgList", Arrays.asList(
                    invoice(8, detail(1, 10, "13.00"), detail(1, 10, "50.00"), detail(99, 990, "1.00")),
                    invoice(9, detail(1, 10, "50.00"), detail(2, 20, "113.00"))), "headers", Collections.emptyMap());
        } finally {
            ReflectionTestUtils.setField(adapter, "adapterIssuedOpen", false);
        }

        // One match is written per invoice and stored bill, so bill 1 appears once for each
        // invoice and bill 99 gets none.
        assertEquals(Arrays.asList("8:SB-1", "9:SB-1", "9:SB-2"), matches().stream()
                .map(m -> m.getInvoiceId() + ":" + m.getSalesbillNo()).collect(Collectors.toList()));
        assertEquals(Integer.valueOf(1), matches().get(0).getStatus());
        assertEquals(Integer.valueOf(1), matches().get(0).getOpType());
        // The lines for item 10 add up across both invoices: 13.00 + 50.00 + 50.00 = 113.00.
        assertEquals(new BigDecimal("113.00"), receipt.findItem(TENANT, 10L).getAlreadyAmountWithTax());
        // The message lists each bill id once, in first-seen order and including 99; the userId
        // header comes from the current user.
        assertEquals("[1,99,2]", rabbit.sent().get(0).getMessage());
        assertEquals(7L, rabbit.sent().get(0).getHeaders().get("userId"));
    }

    @Test
    void revertBillAndItemTakesARedInvoiceBackAndMatchesItsBills() {
        // Invoice 9 first fully invoices item 10, so there is an amount for the red invoice to
        // take back.
        call("invoiceComplete", "noticeBillMsgList", Collections.singletonList(invoice(9, detail(1, 10, "113.00"))),
                "headers", Collections.emptyMap());
        NoticeBillReleaseMsg red = new NoticeBillReleaseMsg();
        red.setInvoiceId(10L);
        red.setInvoiceNo("R10");
        red.setOperationType(InvoiceOperation.HC_INVOICE);
        red.setPreInvoiceReleaseType(PreInvoiceReleaseType.RELEASE);
        red.setDetailInfoList(Arrays.asList(detail(1, 10, "113.00")));

        // A red flush with release type RELEASE for 113.00 returns an empty list and brings the
        // item and bill amounts back to zero, with item 10 at status 1.
        assertEquals(Collections.emptyList(), call("revertBillAndItem", "releaseMsg", red, "headers", Collections.emptyMap()));

        assertEquals(0, BigDecimal.ZERO.compareTo(receipt.findItem(TENANT, 10L).getAlreadyAmountWithTax()));
        assertEquals(Integer.valueOf(1), receipt.findItem(TENANT, 10L).getStatus());
        assertEquals(0, BigDecimal.ZERO.compareTo(receipt.findMain(TENANT, 1L).getAlreadyMakeAmountWithTax()));
        // The second match record belongs to the red invoice and carries its number.
        assertEquals("R10", matches().get(1).getInvoiceNo());
    }

    @Test
    void revertBillAndItemAsksTheOrdersOfTheRedInvoicesBillsToBeUpdated() {
        NoticeBillReleaseMsg red = new NoticeBillReleaseMsg();
        red.setInvoiceId(10L);
        red.setOperationType(InvoiceOperation.HC_INVOICE);
        red.setPreInvoiceReleaseType(PreInvoiceReleaseType.RELEASE);
        // Bill 1 appears in two lines and bill 2 in one, yet the message to the order queue lists
        // each bill once, in order.
        red.setDetailInfoList(Arrays.asList(detail(1, 10, "13.00"), detail(1, 10, "100.00"), detail(2, 20, "113.00")));
        Object adapter = AopTestUtils.getUltimateTargetObject(registry.getAdapter("revertBillAndItem"));
        // Switched on so the revert sends its message to the stub, then switched off in finally so
        // other tests see the default.
        ReflectionTestUtils.setField(adapter, "adapterIssuedOpen", true);
        try {
            call("revertBillAndItem", "releaseMsg", red, "headers", Collections.emptyMap());
        } finally {
            ReflectionTestUtils.setField(adapter, "adapterIssuedOpen", false);
        }

        assertEquals("phoenix_order_make_apply", rabbit.sent().get(0).getQueue());
        assertEquals("[1,2]", rabbit.sent().get(0).getMessage());
    }
}

/*
 * Tests abandoning bills through abandonBill, salesBillDeleteOrAbandon and
 * afterCancelPreviewPreInvoice. Setup stores three AR bills with one item each: items 10 and 20
 * are in batches 501 and 502 with status 2, and item 30 has no batch and status 1. abandonBill
 * with confirm false only previews, giving counts, ids, total tax and a reason per refused bill.
 * With confirm true it sets abandoned bills and items to status 0. Messages about each abandon are
 * read from the RabbitmqServiceStub; sentWithin polls for them because they can arrive after the
 * call returns.
 */
package com.calnelor.adapter.component.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnelor.adapter.AdapterTestSupport;
import com.calnelor.adapter.vo.AbandonVoExt;
import com.calnelor.phoenix.bill.client.model.BillRequest;
import com.calnelor.phoenix.bill.client.model.BillSearchModel;
import com.calnelor.receipt.vo.BillCheckResult;
import com.calnelor.receipt.vo.BillItem;
import com.calnelor.receipt.vo.BillMain;
import com.calnelor.stub.RabbitmqServiceStub;
import com.calnelor.xplatframework.model.Response;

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
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;

/** Abandoning bills: the checks (in use, pre-invoices being made out), the abandon and the messages about it. */
class BillAbandonAdaptersTest extends AdapterTestSupport {

    @Autowired
    private RabbitmqServiceStub rabbit;

    @BeforeEach
    void bills() {
        // Sets the current user to the tenant's group and user 7, the same user the header maps
        // below name.
        currentUser(Long.parseLong(TENANT), 7L, null);
        // Clears the messages recorded by the stub, so each test sees only the messages it causes.
        rabbit.sent().clear();
        for (long id = 1; id <= 3; id++) {
            BillMain main = storeMain(id, "SB-" + id, "113.00");
            main.setBusinessBillType("AR");
            receipt.saveMain(TENANT, main);
            BillItem item = storeItem(id * 10, id, "113.00");
            // Bills 1 and 2 get items in batches 501 and 502 with status 2; bill 3's item has no
            // batch and status 1.
            item.setBatchNo(id < 3 ? 500L + id : null);
            item.setStatus(id < 3 ? 2 : 1);
            receipt.saveItem(TENANT, item);
        }
    }

    /**
     * Picks bills by explicit ids with all-selected off. The description "duplicate" comes back as
     * the abandonRemark header of each message.
     */
    private Object abandon(boolean confirm, Long... ids) {
        BillSearchModel conditions = new BillSearchModel();
        conditions.setBillType("AR");
        BillRequest request = new BillRequest();
        request.setConditions(conditions);
        request.setConfirmFlag(confirm);
        request.setIsAllSelected(false);
        request.setIncludes(Arrays.asList(ids));
        request.setDesc("duplicate");
        return call("abandonBill", "billRequest", request, "role", "AR");
    }

    /**
     * Polls up to 50 times, 20 ms apart, until the expected count has arrived. It then returns
     * whatever is there, so a size check still catches a missing message.
     */
    private List<RabbitmqServiceStub.Sent> sentWithin(int expected) throws InterruptedException {
        for (int i = 0; i < 50 && rabbit.sent().size() < expected; i++) {
            Thread.sleep(20);
        }
        return rabbit.sent();
    }

    private void markInUse(long id) {
        BillMain main = receipt.findMain(TENANT, id);
        main.setUsingStatus(1);
        receipt.saveMain(TENANT, main);
    }

    @Test
    void abandonBillDeletesThePreInvoicesAbandonsTheChosenBillsAndReportsEach() throws InterruptedException {
        Response<?> response = (Response<?>) abandon(true, 1L, 2L);

        assertEquals(Response.OK, response.getCode());
        // Bill 2 and item 10 of bill 1 are now status 0, while bill 3, which was not chosen, stays
        // at 1.
        assertEquals(Integer.valueOf(0), receipt.findMain(TENANT, 2L).getStatus());
        assertEquals(Integer.valueOf(0), receipt.findItem(TENANT, 10L).getStatus());
        assertEquals(Integer.valueOf(1), receipt.findMain(TENANT, 3L).getStatus());
        List<RabbitmqServiceStub.Sent> sent = sentWithin(2);
        // The numbers are sorted before comparing, since the messages may arrive in either order.
        assertEquals(Arrays.asList("SB-1", "SB-2"), sent.stream().map(s -> s.getHeaders().get("businessNo")).sorted().collect(Collectors.toList()));
        assertEquals("duplicate", sent.get(0).getHeaders().get("abandonRemark"));
    }

    @Test
    void abandonIsRefusedForABillInUse() throws InterruptedException {
        markInUse(1L);

        Response<?> preview = (Response<?>) abandon(false, 1L, 2L);
        AbandonVoExt result = (AbandonVoExt) preview.getResult();
        assertEquals(Integer.valueOf(1), result.getFail());
        // Only bill 2 passes, and the total tax covers only passing bills, giving 13.00.
        assertEquals(new BigDecimal("13.00"), result.getTotalTaxAmount());
        assertEquals("单据使用中,不可作废!", result.getBillAbandonReasons().stream()
                .filter(r -> r.getBillId() == 1L).findFirst().map(BillCheckResult::getMsg).orElse(null));
        // The confirmed abandon still abandons bill 2 while skipping bill 1, so exactly one
        // message is sent.
        abandon(true, 1L, 2L);
        assertEquals(Integer.valueOf(1), receipt.findMain(TENANT, 1L).getStatus());
        assertEquals(Integer.valueOf(0), receipt.findMain(TENANT, 2L).getStatus());
        assertEquals(1, sentWithin(1).size());

        Map<String, Object> headers = new HashMap<>();
        headers.put("groupId", TENANT);
        headers.put("userId", "7");
        // When refused, salesBillDeleteOrAbandon answers null and reports through a message with
        // code -1 instead.
        assertNull(call("salesBillDeleteOrAbandon", "headers", headers, "salesbillNo", "SB-1", "salesbillType", "AR", "businessBillType", "AR"));
        RabbitmqServiceStub.Sent refused = rabbit.sent().get(rabbit.sent().size() - 1);
        assertEquals(-1, refused.getHeaders().get("code"));
        assertTrue(refused.getMessage().contains("单据使用中,不可作废!"));
        assertEquals(Integer.valueOf(1), receipt.findMain(TENANT, 1L).getStatus());
    }

    @Test
    void confirmedAbandonOfIdsThatMatchNoBillReportsTheCheckFailure() {
        // Id 99 matches no bill, so the confirmed call fails and no stored bill changes.
        Response<?> response = (Response<?>) abandon(true, 99L);

        assertEquals(Response.Fail, response.getCode());
        assertEquals(Integer.valueOf(1), receipt.findMain(TENANT, 1L).getStatus());
    }

    @Test
    void aBillWhosePreInvoiceIsBeingMadeOutKeepsItAndIsNotAbandoned() throws InterruptedException {
        BillItem makingOut = receipt.findItem(TENANT, 20L);
        // An already-made amount of 50.00 on item 20 marks bill 2's pre-invoice as being made out,
        // so bill 2 must be kept.
        makingOut.setAlreadyAmountWithTax(new BigDecimal("50.00"));
        receipt.saveItem(TENANT, makingOut);

        Response<?> preview = (Response<?>) abandon(false, 1L, 2L);
        AbandonVoExt result = (AbandonVoExt) preview.getResult();
        assertEquals(Integer.valueOf(1), result.getSuccess());
        assertEquals(Collections.singleton(1L), result.getSuccessId());
        // Only bill 1 passes, and the total tax again covers only that bill.
        assertEquals(new BigDecimal("13.00"), result.getTotalTaxAmount());
        abandon(true, 1L, 2L);

        assertEquals(Integer.valueOf(0), receipt.findMain(TENANT, 1L).getStatus());
        assertEquals(Integer.valueOf(1), receipt.findMain(TENANT, 2L).getStatus());
        // Item 20 keeps status 2 because its bill was not abandoned.
        assertEquals(Integer.valueOf(2), receipt.findItem(TENANT, 20L).getStatus());
        assertEquals("SB-1", sentWithin(1).get(0).getHeaders().get("businessNo"));
    }

    @Test
    void aPayableBillIsAbandonedOnlyWhenThePlatformHoldsItForTheSameParties() {
        // Both bills become AP with seller S1, and bill 1 gets purchaser P1 while bill 2 gets P2.
        // The expected result is that only the P1 pair is found, so bill 1 passes and bill 2 is
        // refused.
        for (long id = 1; id <= 2; id++) {
            BillMain payable = receipt.findMain(TENANT, id);
            payable.setBusinessBillType("AP");
            payable.setSellerTaxNo("S1");
            payable.setPurchaserTaxNo("P" + id);
            receipt.saveMain(TENANT, payable);
        }

        AbandonVoExt result = (AbandonVoExt) ((Response<?>) abandon(false, 1L, 2L)).getResult();

        assertEquals(Integer.valueOf(1), result.getSuccess());
        assertEquals(Integer.valueOf(1), result.getFail());
        assertEquals("平台未找到该购销方的结算单", result.getBillAbandonReasons().stream()
                .filter(r -> r.getBillId() == 2L).findFirst().map(BillCheckResult::getMsg).orElse(null));
    }

    @Test
    void salesBillDeleteOrAbandonAbandonsTheBillOfThatNumberAndReportsIt() {
        Map<String, Object> headers = new HashMap<>();
        headers.put("groupId", TENANT);
        headers.put("userId", "7");

        // The bill is chosen by number SB-2 instead of by id, so only bill 2 changes.
        Response<?> response = (Response<?>) call("salesBillDeleteOrAbandon", "headers", headers, "salesbillNo", "SB-2",
                "salesbillType", "AR", "businessBillType", "AR");

        assertEquals(Response.OK, response.getCode());
        assertEquals(Integer.valueOf(0), receipt.findMain(TENANT, 2L).getStatus());
        assertEquals(Integer.valueOf(1), receipt.findMain(TENANT, 1L).getStatus());
        RabbitmqServiceStub.Sent sent = rabbit.sent().get(0);
        // Code 1 in the message headers marks the success report, against -1 for refusals.
        assertEquals(1, sent.getHeaders().get("code"));
        assertTrue(sent.getMessage().contains("作废成功"));
    }

    @Test
    void salesBillDeleteOrAbandonOfAnUnknownBillNoReportsItNotFound() {
        Map<String, Object> headers = new HashMap<>();
        headers.put("groupId", TENANT);
        headers.put("userId", "7");

        // No bill has number SB-299, so the answer is null and the refusal message names the
        // number.
        assertNull(call("salesBillDeleteOrAbandon", "headers", headers, "salesbillNo", "SB-299", "salesbillType", "AR", "businessBillType", "AR"));

        RabbitmqServiceStub.Sent refused = rabbit.sent().get(0);
        assertEquals(-1, refused.getHeaders().get("code"));
        assertTrue(refused.getMessage().contains("未找到对应对应单据"));
        assertTrue(refused.getMessage().contains("SB-299"));
    }

    @Test
    void afterCancelPreviewPreInvoiceFreesTheItemsAbandonsOrderBillsAndNotifies() {
        BillMain ordered = receipt.findMain(TENANT, 2L);
        // systemOrigType "2" is set on bill 2 only, and the test expects only bill 2 to be
        // abandoned.
        ordered.setExtendJson(Collections.singletonMap("systemOrigType", "2"));
        receipt.saveMain(TENANT, ordered);
        // Unwraps the Spring proxy so the private fields can be set on the real adapter object.
        // The finally block puts back the values used by other tests.
        Object adapter = AopTestUtils.getUltimateTargetObject(registry.getAdapter("afterCancelPreviewPreInvoice"));
        ReflectionTestUtils.setField(adapter, "adapterIssuedOpen", true);
        ReflectionTestUtils.setField(adapter, "compassTenantId", Long.valueOf(TENANT));
        try {
            Response<?> response = (Response<?>) call("afterCancelPreviewPreInvoice", "batchNoList", Arrays.asList(501L, 502L));

            assertEquals(Response.OK, response.getCode());
        } finally {
            ReflectionTestUtils.setField(adapter, "adapterIssuedOpen", false);
            ReflectionTestUtils.setField(adapter, "compassTenantId", 0L);
        }
        // Item 10 of batch 501 is freed: status back to 1 and its batch cleared.
        assertEquals(Integer.valueOf(1), receipt.findItem(TENANT, 10L).getStatus());
        assertNull(receipt.findItem(TENANT, 10L).getBatchNo());
        assertEquals(Integer.valueOf(1), receipt.findMain(TENANT, 1L).getStatus());
        assertEquals(Integer.valueOf(0), receipt.findMain(TENANT, 2L).getStatus());
        RabbitmqServiceStub.Sent sent = rabbit.sent().get(0);
        assertEquals("phoenix_order_make_apply", sent.getQueue());
        // The message lists both bills 1 and 2, although only bill 2 was abandoned.
        assertEquals("[1,2]", sent.getMessage());
        assertEquals(Long.valueOf(TENANT), sent.getHeaders().get("groupId"));
    }
}

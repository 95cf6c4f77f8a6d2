/*
 * Tests the two checks that decide whether bills may be converted, each test storing its own bills
 * or items. validateBillFromDb looks at each bill's already-made and frozen amounts and answers
 * null when all pass. validateBillItemBy looks at item origin and batch numbers and answers OK
 * with a map of the batches found and the item ids. Refusals come back as a Response whose message
 * names the offending bills, or describes empty or unknown input.
 */
package com.calnelor.adapter.component.query;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.calnelor.adapter.AdapterTestSupport;
import com.calnelor.receipt.vo.BillItem;
import com.calnelor.receipt.vo.BillMain;
import com.calnelor.xplatframework.model.Response;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The checks that bills may still be converted: wholly uninvoiced, and items neither split nor merged across bills. */
class BillValidateAdaptersTest extends AdapterTestSupport {

    @Test
    void passesUninvoicedBills() {
        // Both already-made and frozen amounts are zero, so the bill counts as wholly uninvoiced.
        storeUninvoiced(1, "SB-1", "0", "0");
        storeUninvoiced(2, "SB-2", "0", "0");

        // A pass is a null answer, not an OK Response.
        assertNull(call("validateBillFromDb", "billIdList", Arrays.asList(1L, 2L)));
    }

    @Test
    void failsBillsAlreadyInvoicedOrFrozenOrMissing() {
        storeUninvoiced(1, "SB-1", "0", "0");
        // Bill 2 has an already-made amount and bill 3 has only a frozen amount; both must be
        // refused.
        storeUninvoiced(2, "SB-2", "10.00", "0");
        storeUninvoiced(3, "SB-3", "0", "5.00");

        Response<?> invoiced = (Response<?>) call("validateBillFromDb", "billIdList", Arrays.asList(1L, 2L, 3L));
        assertEquals(Response.Fail, invoiced.getCode());
        // The message lists the refused bill numbers in id order, joined by a comma, and leaves
        // out bill 1, which passed.
        assertEquals("业务单已开票或部分已开票，不可以转换为开票单据.业务单号:SB-2,SB-3", invoiced.getMessage());
        // An unknown id and an empty list are told apart by different messages.
        assertEquals("数据同步出现异常!", ((Response<?>) call("validateBillFromDb", "billIdList", Collections.singletonList(9L))).getMessage());
        assertEquals("请求入参不能为空!", ((Response<?>) call("validateBillFromDb", "billIdList", Collections.emptyList())).getMessage());
    }

    @Test
    void answersTheBatchesAndItemsOfOriginalItems() {
        storeItem(11, 1, "SB-1", 0, 100L);
        // Item 12 has batch 0. It is still listed with the items, but 0 is kept out of the batch
        // set.
        storeItem(12, 1, "SB-1", 0, 0L);
        storeItem(21, 2, "SB-2", 0, 200L);

        Response<Map<String, Object>> response = (Response<Map<String, Object>>) call("validateBillItemBy", "billIdList", Arrays.asList(1L, 2L));

        assertEquals(Response.OK, response.getCode());
        assertEquals(new HashSet<>(Arrays.asList(100L, 200L)), response.getResult().get("outBatchNoSet"));
        // All three item ids are listed, whether or not they have a real batch.
        assertEquals(Arrays.asList(11L, 12L, 21L), response.getResult().get("itemIdWithBatchNoList"));
    }

    @Test
    void answersItemsWithoutBatchNo() {
        storeItem(11, 1, "SB-1", 0, 100L);
        // A null batch is treated like 0: it is left out of the set, but the item stays in the
        // list.
        storeItem(12, 1, "SB-1", 0, null);

        Response<Map<String, Object>> response = (Response<Map<String, Object>>) call("validateBillItemBy", "billIdList", Collections.singletonList(1L));

        assertEquals(Response.OK, response.getCode());
        assertEquals(Collections.singleton(100L), response.getResult().get("outBatchNoSet"));
        assertEquals(Arrays.asList(11L, 12L), response.getResult().get("itemIdWithBatchNoList"));
    }

    @Test
    void failsSplitOrMergedItemsAndBatchesSharedByBills() {
        storeItem(11, 1, "SB-1", 0, 100L);
        // Origin 1 on item 21 marks bill SB-2 as split or merged, and the message names it in
        // brackets.
        storeItem(21, 2, "SB-2", 1, 0L);
        // Items 11 and 31 share batch 100 across bills 1 and 3, which is refused with a message
        // that names no bill.
        storeItem(31, 3, "SB-3", 0, 100L);

        assertEquals("业务单已经被拆分或合并，如要转换请先撤回拆分合并恢复到原始业务单。业务单号：【SB-2】",
                ((Response<?>) call("validateBillItemBy", "billIdList", Arrays.asList(1L, 2L))).getMessage());
        assertEquals("业务单已通过组合合并生成预制发票,如要转换请先删除业务单下预制发票.",
                ((Response<?>) call("validateBillItemBy", "billIdList", Arrays.asList(1L, 3L))).getMessage());
        assertEquals("查询结果为空!", ((Response<?>) call("validateBillItemBy", "billIdList", Collections.singletonList(9L))).getMessage());
        // A null list gets a different message than the empty result of unknown id 9.
        assertEquals("查询参数为空!", ((Response<?>) call("validateBillItemBy", "billIdList", null)).getMessage());
    }

    private void storeUninvoiced(long id, String billNo, String alreadyMade, String frozen) {
        // storeMain returns the stored bill, so the amounts can be set on it and saved again.
        BillMain main = storeMain(id, billNo, "113.00");
        main.setAlreadyMakeAmountWithoutTax(new BigDecimal(alreadyMade));
        main.setFreezeAmountWithoutTax(new BigDecimal(frozen));
        receipt.saveMain(TENANT, main);
    }

    private void storeItem(long id, long billId, String billNo, int origin, Long batchNo) {
        // Builds on the inherited storeItem with a fixed 10.00 amount, then adds bill number,
        // origin and batch and saves again.
        BillItem item = storeItem(id, billId, "10.00");
        item.setBillNo(billNo);
        item.setOrigin(origin);
        item.setBatchNo(batchNo);
        receipt.saveItem(TENANT, item);
    }
}

/*
 * Tests the pre-merge check adapters by running each one through the support class's call helper,
 * which takes the adapter name followed by argument name and value pairs, and then inspecting what
 * comes back. The two simple checks return fixed answers. The preview tests first store bills and
 * items with tax rates, then send a request made of a negative-line discount rule and a list of
 * item ids. A passing request yields a Response whose result map holds the bills and the items
 * under two keys. A rejected request yields a Fail code and a message, and the tests compare that
 * message exactly.
 */
package com.calnelor.adapter.component.checker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.calnelor.adapter.AdapterTestSupport;
import com.calnelor.phoenix.bill.client.model.MergeBillItemValidatePreviewRequest;
import com.calnelor.phoenix.bill.client.model.OrdSalesbillItemVO;
import com.calnelor.phoenix.bill.client.model.OrdSalesbillVO;
import com.calnelor.receipt.vo.BillItem;
import com.calnelor.xplatframework.model.Response;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** The checks run before items are merged. */
class CheckerAdaptersTest extends AdapterTestSupport {

    @Test
    void checkAmountLetsEveryCallPass() {
        assertEquals(true, call("checkAmount"));
    }

    @Test
    void checkBillItemMainAnswersNothing() {
        assertNull(call("checkBillItemMain"));
    }

    @Test
    void mergeBillItemValidatePreviewGivesTheBillsAndItemsToMerge() {
        // Bill 3 and its item 31 are stored but never requested, so SB-3 must stay out of the
        // bills that come back.
        storeMain(1, "SB-1", "169.50");
        storeMain(2, "SB-2", "226.00");
        storeMain(3, "SB-3", "113.00");
        item(11, 1, "0.13");
        item(12, 1, "0.13");
        item(21, 2, "0.13");
        item(31, 3, "0.13");

        // The ids are 11, 21, 12 and 11 again; the duplicate 11 is expected only once in the item
        // list, and only the two bills that own requested items are expected.
        Response<Map<String, List<?>>> answer = (Response<Map<String, List<?>>>) call("mergeBillItemValidatePreview",
                "mergeBillItemValidatePreviewRequest", request(1, 11L, 21L, 12L, 11L));

        assertEquals(Response.OK, answer.getCode());
        assertEquals("合并校验成功.", answer.getMessage());
        List<OrdSalesbillVO> bills = (List<OrdSalesbillVO>) answer.getResult().get("ORD_SALESBILL_ENTITY_LIST");
        List<OrdSalesbillItemVO> items = (List<OrdSalesbillItemVO>) answer.getResult().get("ORD_SALESBILL_ITEM_ENTITY_LIST");
        assertEquals(Arrays.asList("SB-1", "SB-2"), bills.stream().map(OrdSalesbillVO::getSalesbillNo).collect(Collectors.toList()));
        // The ids are sorted before comparing, so the assertion does not depend on the order in
        // which the adapter lists the items.
        assertEquals(Arrays.asList(11L, 12L, 21L), items.stream().map(OrdSalesbillItemVO::getSalesbillItemId).sorted().collect(Collectors.toList()));
    }

    @Test
    void mergeBillItemValidatePreviewRejectsWhatCannotBeMerged() {
        storeMain(1, "SB-1", "339.00");
        item(11, 1, "0.13");
        item(12, 1, "0.13");
        item(13, 1, "0.13");
        item(14, 1, "0.06");

        // Each call sends one invalid request and expects its own Fail message. The cases are: a
        // null request; ids 11, 11 and null, which count as fewer than two items; a null rule and
        // the out-of-range rule 3; rule 2 with three items; and items 11 and 14, whose rates (0.13
        // against 0.06) differ.
        assertFailure("合并参数不能为空.", null);
        assertFailure("待合并单据明细数量不能小于2.", request(1, 11L, 11L, null));
        assertFailure("负数行折扣规则 传入不合法.", request(null, 11L, 12L));
        assertFailure("负数行折扣规则 传入不合法.", request(3, 11L, 12L));
        assertFailure("负数行折扣规则 当为价外 明细条数必须为2.", request(2, 11L, 12L, 13L));
        assertFailure("待合并单据明细【税率】不一致.", request(1, 11L, 14L));
        // The same rule 2 with exactly two items of equal rate passes, so the earlier rule 2
        // rejection comes from the item count and not from the rule itself.
        assertEquals(Response.OK, ((Response<?>) call("mergeBillItemValidatePreview",
                "mergeBillItemValidatePreviewRequest", request(2, 11L, 12L))).getCode());
    }

    private void assertFailure(String message, MergeBillItemValidatePreviewRequest request) {
        Response<?> answer = (Response<?>) call("mergeBillItemValidatePreview", "mergeBillItemValidatePreviewRequest", request);
        assertEquals(Response.Fail, answer.getCode());
        assertEquals(message, answer.getMessage());
    }

    /**
     * Every item gets 113.00 with tax and differs only in rate, which is set after storeItem and
     * saved under TENANT so that the adapter reads the new rate.
     */
    private void item(long id, long billId, String taxRate) {
        BillItem item = storeItem(id, billId, "113.00");
        item.setTaxRate(new BigDecimal(taxRate));
        receipt.saveItem(TENANT, item);
    }

    /**
     * The ids are passed through exactly as given, nulls and duplicates included, so that the
     * adapter's own checks see them.
     */
    private static MergeBillItemValidatePreviewRequest request(Integer negativeDiscountRule, Long... itemIds) {
        MergeBillItemValidatePreviewRequest request = new MergeBillItemValidatePreviewRequest();
        request.setNegativeDiscountRule(negativeDiscountRule);
        request.setSalesbillItemIdList(Arrays.asList(itemIds));
        return request;
    }
}

/*
 * Tests the merge adapters against the receipt store. Bills and items are stored first, then
 * turned into detail VOs by the two mappers. The automatic merges take either configuration beans
 * or a rule object parsed by BillMergeParser, and write their groups into the outSplitGroupList
 * they are given. Each test then checks those groups, the batch numbers stamped on the stored
 * items, and the BillDetail, task or request records left in the store. Manual merges go through
 * mergeBillItemAR, with a quantity and price code, a negative-line rule and a selected item. The
 * make-out tests send groups whose batch numbers are already set.
 */
package com.calnelor.adapter.component.merge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnelor.adapter.AdapterTestSupport;
import com.calnelor.adapter.mapstruct.OrdSalesbillItemVoMapper;
import com.calnelor.adapter.mapstruct.OrdSalesbillVoMapper;
import com.calnelor.phoenix.bill.client.api.adapter.model.BatchMakePreviewInvoiceInfo;
import com.calnelor.phoenix.bill.client.api.adapter.model.SplitGroup;
import com.calnelor.phoenix.bill.client.enums.BillMergeType;
import com.calnelor.phoenix.bill.client.model.GetInvoiceSplitRuleRequest;
import com.calnelor.phoenix.bill.client.model.MakeOutInvoiceResponse;
import com.calnelor.phoenix.bill.client.model.MergeBillItemRequest;
import com.calnelor.phoenix.bill.client.model.OrdSalesbillDetailVO;
import com.calnelor.phoenix.bill.client.model.OrdSalesbillItemVO;
import com.calnelor.receipt.vo.BillDetail;
import com.calnelor.receipt.vo.BillItem;
import com.calnelor.receipt.vo.BillMain;
import com.calnelor.seller.config.client.model.MsConfigBean;
import com.calnelor.seller.config.client.model.MsConfigItemBean;
import com.calnelor.seller.config.client.parse.BaseRuleBean;
import com.calnelor.seller.config.client.parse.impl.BillMergeParser;
import com.calnelor.seller.invoice.client.model.SplitPreInvoiceRequest;
import com.calnelor.stub.BillAdapterServiceStub;
import com.calnelor.xplatframework.model.Response;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** The merge family: merges into pre-invoice groups, their batch infos and the make-out. */
class MergeAdaptersTest extends AdapterTestSupport {

    /**
     * The seller group id set on every bill by bill(); it is also passed as the first argument of
     * currentUser in the async test.
     */
    private static final long SELLER = 1001L;

    @Autowired
    private OrdSalesbillVoMapper billVoMapper;

    @Autowired
    private OrdSalesbillItemVoMapper itemVoMapper;

    /**
     * Turns the key and value config items into the rule object that autoCombAndMerge takes as
     * billMergerRuleDTO.
     */
    @Autowired
    private BillMergeParser billMergeParser;

    @Test
    void autoCombAndMergeJoinsTheItemsOfOneNameIntoOnePreInvoicePerPurchaser() {
        // Stores split rule 7, the id the merged group is expected to carry, rather than the 3 set
        // as ruldId in the merge config.
        splitRule();
        bill(1, "SB-1");
        item(11, 1, "pen", "113.00");
        item(12, 1, "ink", "56.50");
        bill(2, "SB-2");
        item(21, 2, "pen", "226.00");
        bill(3, "SB-3");
        item(31, 3, "pen", "56.50");
        // Bill 3 is moved to another purchaser so that the purchaserName association condition
        // added below has two values to group by.
        BillMain otherBuyer = receipt.findMain(TENANT, 3L);
        otherBuyer.setPurchaserName("Other Ltd");
        receipt.saveMain(TENANT, otherBuyer);
        // Starts from the merging config (autoMergeFlag true, merge by itemName, quantity_add) and
        // adds association by purchaserName. It is copied into an ArrayList because the list from
        // Arrays.asList cannot grow.
        List<MsConfigItemBean> rule = new ArrayList<>(config(true).getItemList());
        rule.add(configItem("autoAssociationFlag", "true"));
        rule.add(configItem("associationCondition", "[{\"fieldGroupIndex\":0,\"field\":\"purchaserName\"}]"));
        List<SplitGroup> groups = new ArrayList<>();

        Object answer = call("autoCombAndMerge", "outSplitGroupList", groups, "ordSalesbillDetailVOList", details(11, 12, 21, 31),
                "billMergerRuleDTO", billMergeParser.parse(rule));

        assertNull(answer);
        // One group per purchaser is expected: items 11, 12 and 21 for Buyer Ltd, and item 31 for
        // Other Ltd.
        assertEquals(2, groups.size());
        SplitGroup group = groups.get(0);
        assertEquals(BillMergeType.AUTO_MERGE.value(), group.getMergeType());
        assertEquals(7L, group.getRuleId());
        assertEquals("Buyer Ltd", group.getList().get(0).getOrdSalesbillVO().getPurchaserName());
        // In the Buyer Ltd group the two pens become one line: 113.00 + 226.00 = 339.00 and 10 +
        // 10 = 20 pieces, so the unit price is 339.00 / 20 = 16.95. Ink stays a line of its own,
        // which makes two lines.
        Map<String, OrdSalesbillItemVO> lines = lines(group);
        assertEquals(2, lines.size());
        assertAmount("339.00", lines.get("pen").getAmountWithTax());
        assertAmount("20", lines.get("pen").getQuantity());
        assertAmount("16.95", lines.get("pen").getUnitPriceWithTax());
        // Every source item of the merged group must carry that group's batch number back in the
        // store.
        for (long id : new long[] {11, 12, 21}) {
            assertEquals(group.getBatchNo(), receipt.findItem(TENANT, id).getBatchNo());
        }
        assertEquals("Other Ltd", groups.get(1).getList().get(0).getOrdSalesbillVO().getPurchaserName());
        assertAmount("56.50", lines(groups.get(1)).get("pen").getAmountWithTax());
        assertEquals(groups.get(1).getBatchNo(), receipt.findItem(TENANT, 31L).getBatchNo());
        // One BillDetail record is expected per group.
        assertEquals(2, receipt.records(TENANT, BillDetail.class).size());
    }

    @Test
    void autoCombAndMergeJoinsPositiveAndNegativeLinesWithoutASecondMergeFlag() {
        splitRule();
        bill(1, "SB-1");
        item(11, 1, "pen", "113.00");
        // The pen line of -13.00 should net against the 113.00 pen to give 100.00 in a single
        // group. The positive_negative_merge entry is added after the config's
        // positive_negative_not_merge entry, and the test expects the later value to apply.
        item(12, 1, "pen", "-13.00");
        List<MsConfigItemBean> rule = new ArrayList<>(config(true).getItemList());
        rule.add(configItem("nagertiveRule", "positive_negative_merge"));
        List<SplitGroup> groups = new ArrayList<>();

        assertNull(call("autoCombAndMerge", "outSplitGroupList", groups, "ordSalesbillDetailVOList", details(11, 12),
                "billMergerRuleDTO", billMergeParser.parse(rule)));

        assertEquals(1, groups.size());
        assertAmount("100.00", lines(groups.get(0)).get("pen").getAmountWithTax());
    }

    @Test
    void salesBillGroupMergesAndKeepsEachRuleGroupInOneBatch() {
        // The name salesBillGroup must resolve to BillAutoMergeAdapter in the registry.
        assertTrue(registry.getAdapter("salesBillGroup") instanceof BillAutoMergeAdapter);
        splitRule();
        bill(1, "SB-1");
        item(11, 1, "pen", "113.00");
        item(12, 1, "pen", "56.50");
        bill(2, "SB-2");
        item(21, 2, "ink", "226.00");
        List<SplitGroup> groups = new ArrayList<>();

        // Items 11 and 12 fall under the merging config and item 21 under the keeping one. One
        // AUTO_MERGE group and one NONE group are therefore expected, each with its own batch
        // number.
        Object answer = call("salesBillGroup", "action", "MERGE", "splitRuleRequest", splitRuleRequest(null),
                "extOutOrdSalesbillDetailVO2CombRuleMap", rules(new long[] {11, 12}, 21), "outSplitGroupList", groups);

        assertNull(answer);
        assertEquals(2, groups.size());
        SplitGroup merged = group(groups, BillMergeType.AUTO_MERGE);
        SplitGroup kept = group(groups, BillMergeType.NONE);
        assertEquals(1, merged.getList().size());
        // The two pens of bill 1 collapse into one line, 113.00 + 56.50 = 169.50, and the bill
        // carries the qd source taken from the request.
        assertAmount("169.50", merged.getList().get(0).getOrdSalesbillItemVO().getAmountWithTax());
        assertEquals("qd", merged.getList().get(0).getOrdSalesbillVO().getTaxInvoiceSource());
        assertEquals(21L, kept.getList().get(0).getOrdSalesbillItemVO().getSalesbillItemId());
        assertEquals(2L, kept.getList().get(0).getOrdSalesbillVO().getSalesbillId());
        assertNotEquals(merged.getBatchNo(), kept.getBatchNo());
        assertEquals(merged.getBatchNo(), receipt.findItem(TENANT, 12L).getBatchNo());
        assertEquals(kept.getBatchNo(), receipt.findItem(TENANT, 21L).getBatchNo());
    }

    @Test
    void salesBillGroupWithoutMergeActionOnlyMergesAndKeepsNothing() {
        splitRule();
        bill(1, "SB-1");
        item(11, 1, "pen", "113.00");
        item(12, 1, "pen", "56.50");
        bill(2, "SB-2");
        item(21, 2, "ink", "226.00");
        // An origin bill number is set on bill 1 to check that it reaches the merged bill VO as
        // originSalesbillNo.
        BillMain red = receipt.findMain(TENANT, 1L);
        red.setOriginBillNo("SB-0");
        receipt.saveMain(TENANT, red);
        List<SplitGroup> groups = new ArrayList<>();

        // No action argument is passed here. The groups are still built, but no item gets a batch
        // number and no BillDetail is recorded.
        Object answer = call("salesBillGroup", "splitRuleRequest", splitRuleRequest(null),
                "extOutOrdSalesbillDetailVO2CombRuleMap", rules(new long[] {11, 12}, 21), "outSplitGroupList", groups);

        assertNull(answer);
        assertEquals(2, groups.size());
        assertAmount("169.50", group(groups, BillMergeType.AUTO_MERGE).getList().get(0).getOrdSalesbillItemVO().getAmountWithTax());
        assertEquals("SB-0", group(groups, BillMergeType.AUTO_MERGE).getList().get(0).getOrdSalesbillVO().getOriginSalesbillNo());
        assertNull(receipt.findItem(TENANT, 11L).getBatchNo());
        assertNull(receipt.findItem(TENANT, 21L).getBatchNo());
        assertTrue(receipt.records(TENANT, BillDetail.class).isEmpty());
    }

    @Test
    void asyncSalesBillGroupMergesAndLeavesTheTaskToTheUser() {
        splitRule();
        bill(1, "SB-1");
        item(11, 1, "pen", "113.00");
        bill(2, "SB-2");
        item(21, 2, "ink", "226.00");
        // The clerk's name set here is expected as the userName of the recorded task.
        currentUser(SELLER, 5L, "clerk");
        List<SplitGroup> groups = new ArrayList<>();

        // With mode ASYNC, one AutoMergeTask naming SB-1 and SB-2 is expected in the store and
        // outSplitGroupList stays empty, while both items still get batch numbers.
        Object answer = call("salesBillGroup", "action", "MERGE", "splitRuleRequest", splitRuleRequest("ASYNC"),
                "extOutOrdSalesbillDetailVO2CombRuleMap", rules(new long[] {11}, 21), "outSplitGroupList", groups);

        assertNull(answer);
        assertTrue(groups.isEmpty());
        List<BillAdapterServiceStub.AutoMergeTask> tasks = receipt.records(TENANT, BillAdapterServiceStub.AutoMergeTask.class);
        assertEquals(1, tasks.size());
        assertNotNull(tasks.get(0).getTaskId());
        assertEquals("clerk", tasks.get(0).getUserName());
        assertTrue(tasks.get(0).getSalesbillNos().contains("SB-1") && tasks.get(0).getSalesbillNos().contains("SB-2"));
        assertNotNull(receipt.findItem(TENANT, 11L).getBatchNo());
        assertNotNull(receipt.findItem(TENANT, 21L).getBatchNo());
    }

    @Test
    void mergeBillItemARMergesTheChosenItemsIntoTheSelectedOne() {
        bill(1, "SB-1");
        item(11, 1, "pen", "113.00");
        item(12, 1, "ink", "56.50");

        // Code 1, negative rule 2 and selected item 12 (ink), merging items 11 and 12. The merged
        // line takes the selected item's name and sums both amount (113.00 + 56.50 = 169.50) and
        // quantity (10 + 10 = 20).
        Response<?> answer = (Response<?>) call("mergeBillItemAR", "mergeBillItemRequest", mergeRequest(1, 2, 12L, 11L, 12L));

        assertEquals(Response.OK, answer.getCode());
        assertEquals("合并成功!", answer.getMessage());
        BillItem line = receipt.records(TENANT, BillDetail.class).get(0).getItems().get(0);
        assertEquals("ink", line.getItemName());
        assertAmount("169.50", line.getAmountWithTax());
        assertAmount("20", line.getQuantity());
        assertEquals(line.getBatchNo(), receipt.findItem(TENANT, 11L).getBatchNo());
        assertEquals(line.getBatchNo(), receipt.findItem(TENANT, 12L).getBatchNo());
    }

    @Test
    void quantityPriceCodesChooseTheMergedQuantityAndPrice() {
        // items of 10 pieces at 11.30 and at 22.60, the first one selected: {code, quantity, unit price with tax}
        String[][] expected = {{"1", "20", "16.95"}, {"2", "1", "339.00"}, {"3", "30", "11.30"}, {"4", null, null}};
        for (String[] row : expected) {
            // Each row starts from an empty store; otherwise items 11 and 12 would already be
            // batched by the row before and the merge would be refused.
            receipt.clear();
            bill(1, "SB-1");
            item(11, 1, "pen", "113.00");
            item(12, 1, "pen", "226.00");

            Response<?> answer = (Response<?>) call("mergeBillItemAR", "mergeBillItemRequest",
                    mergeRequest(Integer.valueOf(row[0]), 1, 11L, 11L, 12L));

            // The code is passed as the assertion message so that a failing row names its code.
            assertEquals(Response.OK, answer.getCode(), row[0]);
            BillItem line = receipt.records(TENANT, BillDetail.class).get(0).getItems().get(0);
            assertAmount("339.00", line.getAmountWithTax());
            assertAmount(row[1], line.getQuantity());
            assertAmount(row[2], line.getUnitPriceWithTax());
        }
    }

    @Test
    void mergeBillItemARTurnsTheNegativeLineIntoOuterDiscountUnderRule2() {
        bill(1, "SB-1");
        item(11, 1, "pen", "100.00");
        // Under negative rule 2, the -20.00 line is expected to become the 20.00 outer discount of
        // the single 100.00 line instead of a line of its own, and it still gets that line's batch
        // number.
        item(12, 1, "pen", "-20.00");

        Response<?> answer = (Response<?>) call("mergeBillItemAR", "mergeBillItemRequest", mergeRequest(1, 2, 11L, 11L, 12L));

        assertEquals(Response.OK, answer.getCode());
        List<BillItem> lines = receipt.records(TENANT, BillDetail.class).get(0).getItems();
        assertEquals(1, lines.size());
        assertAmount("100.00", lines.get(0).getAmountWithTax());
        assertAmount("20.00", lines.get(0).getOuterDiscountWithTax());
        assertEquals(lines.get(0).getBatchNo(), receipt.findItem(TENANT, 12L).getBatchNo());
    }

    @Test
    void unsupportedCodesAndUsedItemsAreAnsweredAsFailures() {
        bill(1, "SB-1");
        item(11, 1, "pen", "113.00");
        item(12, 1, "pen", "226.00");
        item(13, 1, "pen", "56.50");

        // Code 5 is refused with the code inside the message, and no batch number is stamped.
        Response<?> unsupported = (Response<?>) call("mergeBillItemAR", "mergeBillItemRequest", mergeRequest(5, 1, 11L, 11L, 12L));
        assertEquals(Response.Fail, unsupported.getCode());
        assertEquals("不支持的合并规则:5", unsupported.getMessage());
        assertNull(receipt.findItem(TENANT, 11L).getBatchNo());

        // The first merge batches items 11 and 12. The second asks for 12 again and fails, which
        // leaves 13 without a batch and only the first BillDetail recorded.
        call("mergeBillItemAR", "mergeBillItemRequest", mergeRequest(1, 1, 11L, 11L, 12L));
        Response<?> used = (Response<?>) call("mergeBillItemAR", "mergeBillItemRequest", mergeRequest(1, 1, 12L, 12L, 13L));
        assertEquals(Response.Fail, used.getCode());
        assertNull(receipt.findItem(TENANT, 13L).getBatchNo());
        assertEquals(1, receipt.records(TENANT, BillDetail.class).size());
    }

    @Test
    void generatorOrdSalesbillItemEntityBatchNoDescribesEachBatch() {
        bill(1, "SB-1");
        item(11, 1, "pen", "113.00");
        item(12, 1, "ink", "56.50");
        // Item 11 appears twice and item 12's invoice type is cleared. The info is expected to
        // list 11 only once, and the cleared type is expected back as c in the same VO afterwards.
        List<OrdSalesbillDetailVO> details = details(11, 12, 11);
        details.get(1).getOrdSalesbillItemVO().setInvoiceType(null);
        SplitGroup group = SplitGroup.builder().ruleId(7L).mergeType(BillMergeType.NONE.value()).batchNo(501L).list(details).build();

        // The group carries rule 7, but the tempRuleId of 9 is what the info is expected to
        // report.
        List<BatchMakePreviewInvoiceInfo> infos = (List<BatchMakePreviewInvoiceInfo>) call("generatorOrdSalesbillItemEntityBatchNo",
                "splitGroupList", Arrays.asList(group), "tempRuleId", 9L);

        assertEquals(1, infos.size());
        BatchMakePreviewInvoiceInfo info = infos.get(0);
        assertEquals(501L, info.getBatchNoMergeInfo().getBatchNo());
        assertEquals(BillMergeType.NONE.value(), info.getBatchNoMergeInfo().getMergeType());
        assertEquals(9L, info.getRuleId());
        assertEquals(Arrays.asList(11L, 12L), info.getBatchSalesbillItemIdList());
        assertEquals(1L, info.getSalesbillId());
        assertEquals("Buyer Ltd", info.getPurchaseInfo().getPurchaserName());
        assertEquals("c", details.get(1).getOrdSalesbillItemVO().getInvoiceType());
    }

    @Test
    void getGetInvoiceSplitRuleResponseAnswersNothing() {
        assertNull(call("getGetInvoiceSplitRuleResponse"));
    }

    @Test
    void processMakeOutInvoiceSendsOneRequestPerBatch() {
        splitRule();
        bill(1, "SB-1");
        item(11, 1, "pen", "113.00");
        item(12, 1, "ink", "56.50");
        bill(2, "SB-2");
        item(21, 2, "pen", "226.00");
        // Two groups with preset batches, 501 for bill 1's items and 502 for bill 2's, should give
        // one recorded SplitPreInvoiceRequest each, in that order.
        List<SplitGroup> groups = Arrays.asList(group(501L, 11, 12), group(502L, 21));

        MakeOutInvoiceResponse answer = (MakeOutInvoiceResponse) call("processMakeOutInvoice", "outSplitGroupList", groups,
                "terminalCode", "T1", "splitType", 0);

        assertEquals(Response.OK, answer.getCode());
        assertEquals("开票消息已发出.", answer.getMessage());
        assertNotNull(answer.getResult().getTaskId());
        List<SplitPreInvoiceRequest> sent = receipt.records(TENANT, SplitPreInvoiceRequest.class);
        assertEquals(Arrays.asList(501L, 502L), sent.stream().map(SplitPreInvoiceRequest::getBatchNo).collect(Collectors.toList()));
        // The bill total of batch 501 is 113.00 + 56.50 = 169.50, sent as a string.
        assertEquals("169.50", sent.get(0).getBillInfo().getAmountWithTax());
        assertEquals("qd", sent.get(0).getSplitRule().getTaxInvoiceSource());
        assertEquals("T1", sent.get(0).getTerminalCode());
        assertEquals(501L, receipt.findItem(TENANT, 12L).getBatchNo());
        assertEquals(502L, receipt.findItem(TENANT, 21L).getBatchNo());
    }

    @Test
    void failedMakeOutRollsItsBatchesBack() {
        splitRule();
        bill(1, "SB-1");
        item(11, 1, "pen", "113.00");
        // The item loses its goods tax code and is already stamped with batch 501. The make-out
        // should then fail, with a message containing both expected fragments, clear the batch
        // number and record no request.
        BillItem noTaxCode = receipt.findItem(TENANT, 11L);
        noTaxCode.setGoodsTaxNo(null);
        noTaxCode.setBatchNo(501L);
        receipt.saveItem(TENANT, noTaxCode);

        MakeOutInvoiceResponse answer = (MakeOutInvoiceResponse) call("processMakeOutInvoice", "outSplitGroupList",
                Arrays.asList(group(501L, 11)));

        assertEquals(Response.Fail, answer.getCode());
        assertTrue(answer.getMessage().contains("税收分类编码"));
        assertTrue(answer.getMessage().contains("已经回滚"));
        assertNull(receipt.findItem(TENANT, 11L).getBatchNo());
        assertTrue(receipt.records(TENANT, SplitPreInvoiceRequest.class).isEmpty());
    }

    // ---- input

    private void splitRule() {
        // Saved as a TENANT record so that adapters reading the split rule find id 7 and source
        // qd.
        BaseRuleBean rule = new BaseRuleBean();
        rule.setRuldId(7L);
        rule.setTaxInvoiceSource("qd");
        receipt.saveRecord(TENANT, rule);
    }

    /** A bill of the seller group, for the purchaser "Buyer Ltd", invoiced as "c". */
    private void bill(long id, String billNo) {
        BillMain main = storeMain(id, billNo, "0");
        main.setSellerGroupId(SELLER);
        main.setPurchaserName("Buyer Ltd");
        main.setInvoiceType("c");
        receipt.saveMain(TENANT, main);
    }

    /** An item of 10 pieces taxed at 13%. */
    private void item(long id, long billId, String name, String amountWithTax) {
        BillItem item = storeItem(id, billId, amountWithTax);
        item.setItemName(name);
        item.setInvoiceType("c");
        item.setQuantity(BigDecimal.TEN);
        // For an amount of 113.00: unit price 113.00 / 10 = 11.30, amount without tax 113.00 /
        // 1.13 = 100.00 rounded half up to two places, and tax 13.00. Dividing by ten always
        // terminates, so the divide without a scale cannot throw.
        item.setUnitPriceWithTax(item.getAmountWithTax().divide(BigDecimal.TEN));
        item.setAmountWithoutTax(item.getAmountWithTax().divide(new BigDecimal("1.13"), 2, BigDecimal.ROUND_HALF_UP));
        item.setTaxAmount(item.getAmountWithTax().subtract(item.getAmountWithoutTax()));
        item.setTaxRate(new BigDecimal("0.13"));
        // A goods tax code is set on every item; failedMakeOutRollsItsBatchesBack clears it to
        // make the make-out fail.
        item.setGoodsTaxNo("1060101");
        receipt.saveItem(TENANT, item);
    }

    /** The stored items with their bills, as the bill service hands them over. */
    private List<OrdSalesbillDetailVO> details(long... itemIds) {
        // Each id is read from the store at call time, so batch numbers and edits saved before the
        // call appear in the VOs; repeated ids give repeated entries.
        return Arrays.stream(itemIds).mapToObj(id -> receipt.findItem(TENANT, id))
                .map(item -> new OrdSalesbillDetailVO(billVoMapper.mapToBillVo(receipt.findMain(TENANT, item.getBillId())),
                        itemVoMapper.mapToItemVo(item)))
                .collect(Collectors.toList());
    }

    private SplitGroup group(long batchNo, long... itemIds) {
        // Always rule 7 and merge type NONE, with the caller's batch number and one detail per id.
        return SplitGroup.builder().ruleId(7L).mergeType(BillMergeType.NONE.value()).batchNo(batchNo).list(details(itemIds)).build();
    }

    /** The merge configuration: merge items of one name by adding quantities, or keep them apart. */
    private MsConfigBean config(boolean autoMerge) {
        MsConfigBean config = new MsConfigBean();
        // ruldId 3, items merged by itemName with quantities added, negative lines kept apart and
        // no association. The list comes from Arrays.asList, so callers copy it before adding
        // entries.
        config.setItemList(Arrays.asList(configItem("ruldId", "3"), configItem("autoMergeFlag", String.valueOf(autoMerge)),
                configItem("mergerCondition", "[{\"fieldGroupIndex\":1,\"field\":\"itemName\"}]"),
                configItem("mergeRule", "quantity_add"), configItem("nagertiveRule", "positive_negative_not_merge"),
                configItem("autoAssociationFlag", "false")));
        return config;
    }

    private MsConfigItemBean configItem(String key, String value) {
        MsConfigItemBean item = new MsConfigItemBean();
        item.setItemKey(key);
        item.setItemValue(value);
        return item;
    }

    /** The first items under the merging rule, the others under the keeping one. */
    private Map<List<OrdSalesbillDetailVO>, MsConfigBean> rules(long[] merged, long... kept) {
        // A LinkedHashMap keeps the merging entry first. Its keys are lists of detail VOs, so they
        // are compared as lists.
        Map<List<OrdSalesbillDetailVO>, MsConfigBean> rules = new LinkedHashMap<>();
        rules.put(details(merged), config(true));
        rules.put(details(kept), config(false));
        return rules;
    }

    private GetInvoiceSplitRuleRequest splitRuleRequest(String mode) {
        GetInvoiceSplitRuleRequest request = new GetInvoiceSplitRuleRequest();
        request.setTaxInvoiceSource("qd");
        // The mode is null in most tests; ASYNC makes salesBillGroup record a task instead of
        // returning groups.
        request.setAutoMergeMode(mode);
        return request;
    }

    private MergeBillItemRequest mergeRequest(int code, int negativeRule, long selectId, Long... itemIds) {
        MergeBillItemRequest request = new MergeBillItemRequest();
        request.setQuantityPriceResult(code);
        request.setNegativeDiscountRule(negativeRule);
        request.setSelectId(selectId);
        request.setSalesbillItemIdList(Arrays.asList(itemIds));
        return request;
    }

    // ---- answers

    private static SplitGroup group(List<SplitGroup> groups, BillMergeType type) {
        // get() throws when no group has that type, which fails the test.
        return groups.stream().filter(g -> type.value().equals(g.getMergeType())).findFirst().get();
    }

    private static Map<String, OrdSalesbillItemVO> lines(SplitGroup group) {
        // toMap throws on a repeated item name, so a group compared this way must hold at most one
        // line per name.
        return group.getList().stream().map(OrdSalesbillDetailVO::getOrdSalesbillItemVO)
                .collect(Collectors.toMap(OrdSalesbillItemVO::getItemName, line -> line));
    }

    private static void assertAmount(String expected, BigDecimal actual) {
        if (expected == null) {
            assertNull(actual);
        } else {
            // compareTo ignores scale, so 20 equals 20.00; when they differ, the message shows
            // both values.
            assertEquals(0, new BigDecimal(expected).compareTo(actual), expected + " <> " + actual);
        }
    }
}

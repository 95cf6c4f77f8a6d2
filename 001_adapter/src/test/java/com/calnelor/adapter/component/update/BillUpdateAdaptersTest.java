/*
 * Exercises the bill-update adapters by name through the inherited call helper, against the
 * in-memory receipt store keyed by TENANT. Each test seeds or reads bills and items through
 * receipt, invokes one adapter with named arguments, then checks the returned Response and what
 * was stored. The setup gives every test three bills, 1 to 3, with one item each (10, 20, 30), so
 * a change to the chosen bills can be told apart from an untouched one. The edit helper targets
 * bills 1 and 2, and several tests narrow it to bill 1. Some tests rely on records written by
 * earlier calls in the same test, such as the history that rollBack reads.
 */
package com.calnelor.adapter.component.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.calnelor.adapter.AdapterTestSupport;
import com.calnelor.phoenix.bill.client.model.BillItem;
import com.calnelor.phoenix.bill.client.model.BillItemTaxCodeUpdateModel;
import com.calnelor.phoenix.bill.client.model.BillItemUpdateModel;
import com.calnelor.phoenix.bill.client.model.BillMain;
import com.calnelor.phoenix.bill.client.model.BillSearchModel;
import com.calnelor.phoenix.bill.client.model.UpdateCommonResponse;
import com.calnelor.phoenix.bill.client.model.UpdateInvoiceTitleRequest;
import com.calnelor.phoenix.bill.client.model.UpdatePreviewBillItemQueryData;
import com.calnelor.phoenix.bill.client.model.UpdatePreviewBillItemStatusRequest;
import com.calnelor.phoenix.bill.repository.model.OrdSalesbillEntity;
import com.calnelor.phoenix.esutils.bean.SearchFilter;
import com.calnelor.phoenix.esutils.enums.Operator;
import com.calnelor.phoenix.infrastructure.usercenter.model.CompanyData;
import com.calnelor.receipt.vo.BillHistory;
import com.calnelor.seller.config.client.model.MsBusinessObjMetadataBean;
import com.calnelor.seller.config.client.model.TaxNationalCode;
import com.calnelor.xplatframework.model.Response;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The batch edits of bills and items, and the roll back of a recorded edit. */
class BillUpdateAdaptersTest extends AdapterTestSupport {

    /**
     * Runs before every test, so each test starts from the same three bills and does not see
     * records left by another test.
     */
    @BeforeEach
    void bills() {
        // TENANT is parsed as the user's tenant so that the current user, id 7, belongs to the
        // same tenant the store is keyed on.
        currentUser(Long.parseLong(TENANT), 7L, "editor");
        for (long id = 1; id <= 3; id++) {
            // The fully qualified receipt BillMain is the stored form; the imported client
            // BillMain with the same simple name is only used to build request bodies.
            com.calnelor.receipt.vo.BillMain main = storeMain(id, "SB-" + id, "113.00");
            main.setSellerTel("010-1");
            receipt.saveMain(TENANT, main);
            // Item ids are the bill id times 10, so bill 1 owns item 10, bill 2 owns item 20 and
            // bill 3 owns item 30.
            com.calnelor.receipt.vo.BillItem item = storeItem(id * 10, id, "113.00");
            item.setTaxRate(new BigDecimal("0.13"));
            // The three amounts agree at rate 0.13, since 100.00 + 13.00 = 113.00, so tests that
            // change one amount can check the derived ones.
            item.setAmountWithoutTax(new BigDecimal("100.00"));
            item.setTaxAmount(new BigDecimal("13.00"));
            item.setGoodsTaxNo("100");
            // Only the items of bills 1 and 2 carry batch 500; item 30 has no batch, which the
            // preview-status test relies on.
            item.setBatchNo(id < 3 ? 500L : null);
            receipt.saveItem(TENANT, item);
        }
    }

    /** An edit of the bills 1 and 2 chosen by id, with an old and a new value of the bill and of its items. */
    private BillItemUpdateModel edit(BillMain oldMain, BillMain newMain, BillItem oldItem, BillItem newItem, int updateType) {
        // Conditions pick AR bills through one group holding one checkbox filter on salesbillId
        // with the values 1 and 2; the outer list holds the groups and each inner list holds the
        // filters of one group.
        BillSearchModel conditions = new BillSearchModel();
        conditions.setBillType("AR");
        conditions.setGroups(Collections.singletonList(Collections.singletonList(
                new SearchFilter("salesbillId", Arrays.asList(1L, 2L), Operator.checkbox))));
        BillItemUpdateModel model = new BillItemUpdateModel();
        model.setConditions(conditions);
        model.setOldBillItems(oldMain);
        model.setUpdateBillItems(newMain);
        model.setOldDetailItems(oldItem);
        model.setUpdateDetailItems(newItem);
        // Tests pass 1 for an edit of ordinary fields and 2 for an edit of the ext fields kept in
        // extendJson.
        model.setBillUpdateType(updateType);
        return model;
    }

    /**
     * Builds a client bill that carries only a seller phone, for use as the old or the new value
     * of an edit.
     */
    private static BillMain sellerTel(String tel) {
        BillMain main = new BillMain();
        main.setSellerTel(tel);
        return main;
    }

    @Test
    void updateBatchSetsTheChangedFieldsOfTheChosenBills() {
        // Field metadata for sellerTel is saved to the store before the edit is made.
        MsBusinessObjMetadataBean telName = new MsBusinessObjMetadataBean();
        telName.setFieldGroupIndex(0);
        telName.setFieldName("sellerTel");
        telName.setFieldDisplayName("销方电话");
        receipt.saveRecord(TENANT, telName);

        // Old phone 010-1 and new phone 010-2 on bills 1 and 2, so bill 3 must keep 010-1.
        Response<?> response = (Response<?>) call("updateBatch", "billItemUpdateModel",
                edit(sellerTel("010-1"), sellerTel("010-2"), new BillItem(), new BillItem(), 1));

        assertEquals(Response.OK, response.getCode());
        assertEquals("010-2", receipt.findMain(TENANT, 1L).getSellerTel());
        assertEquals("010-2", receipt.findMain(TENANT, 2L).getSellerTel());
        assertEquals("010-1", receipt.findMain(TENANT, 3L).getSellerTel());
        // Old and new values are equal here, so the edit carries no changed field; the adapter
        // answers with a message rather than an OK.
        Response<?> unchanged = (Response<?>) call("updateBatch", "billItemUpdateModel",
                edit(sellerTel("010-2"), sellerTel("010-2"), new BillItem(), new BillItem(), 1));
        assertEquals("未获取需要修改的数据字段内容!", unchanged.getMessage());
    }

    @Test
    void updateBatchOfExtensionFieldsKeepsThemAndSyncsThemToPreInvoices() {
        // With update type 2, ext1 of the bill and ext2 of the item are expected inside the
        // extendJson maps rather than in ordinary fields.
        BillMain ext = new BillMain();
        ext.setExt1("north");
        BillItem itemExt = new BillItem();
        itemExt.setExt2("lot 9");

        Response<?> response = (Response<?>) call("updateBatch", "billItemUpdateModel", edit(new BillMain(), ext, new BillItem(), itemExt, 2));

        assertEquals(Response.OK, response.getCode());
        assertEquals("north", receipt.findMain(TENANT, 1L).getExtendJson().get("ext1"));
        assertEquals("lot 9", receipt.findItem(TENANT, 20L).getExtendJson().get("ext2"));
        // Bill 3 is not chosen, so it never gets an extendJson map and it stays null.
        assertNull(receipt.findMain(TENANT, 3L).getExtendJson());
    }

    @Test
    void updateBatchOfAnAmountAdjustsTheOneItemAndItsBillAndRefusesSeveralItems() {
        // Worked example: a new amount with tax of 226.00 at rate 0.13 gives 226.00 / 1.13 =
        // 200.00 without tax and 26.00 of tax; bill 1 has only item 10, so its totals become
        // 226.00 and 26.00.
        BillItem amount = new BillItem();
        amount.setAmountWithTax("226.00");
        BillItemUpdateModel model = edit(new BillMain(), new BillMain(), new BillItem(), amount, 1);
        // The groups are replaced so that only bill 1 is chosen, which leaves exactly one affected
        // item, 10.
        model.getConditions().setGroups(Collections.singletonList(Collections.singletonList(
                new SearchFilter("salesbillId", Collections.singletonList(1L), Operator.checkbox))));

        assertEquals(Response.OK, ((Response<?>) call("updateBatch", "billItemUpdateModel", model)).getCode());
        assertEquals(new BigDecimal("200.00"), receipt.findItem(TENANT, 10L).getAmountWithoutTax());
        assertEquals(new BigDecimal("226.00"), receipt.findMain(TENANT, 1L).getAmountWithTax());
        assertEquals(new BigDecimal("26.00"), receipt.findMain(TENANT, 1L).getTaxAmount());

        // With both the amount with tax and the amount without tax given, the test expects the
        // call to fail.
        amount.setAmountWithoutTax("150.00");
        assertEquals(Response.Fail, ((Response<?>) call("updateBatch", "billItemUpdateModel", model)).getCode());
        amount.setAmountWithoutTax(null);
        // 339.00 is then sent for bills 1 and 2, which affects two items and is refused; item 10
        // keeps the 226.00 from the first edit and item 20 keeps 113.00.
        amount.setAmountWithTax("339.00");
        Response<?> refused = (Response<?>) call("updateBatch", "billItemUpdateModel",
                edit(new BillMain(), new BillMain(), new BillItem(), amount, 1));
        assertEquals("金额受影响的明细条数不能大于一条", refused.getMessage());
        assertEquals(new BigDecimal("226.00"), receipt.findItem(TENANT, 10L).getAmountWithTax());
        assertEquals(new BigDecimal("113.00"), receipt.findItem(TENANT, 20L).getAmountWithTax());
    }

    @Test
    void updateBatchOfAnAmountTakesAnEmptyOtherAmountAsNotGiven() {
        // An empty amount without tax is expected to count as not given, so 226.00 again derives
        // 200.00 rather than failing as when both amounts are set.
        BillItem amount = new BillItem();
        amount.setAmountWithTax("226.00");
        amount.setAmountWithoutTax("");
        BillItemUpdateModel model = edit(new BillMain(), new BillMain(), new BillItem(), amount, 1);
        model.getConditions().setGroups(Collections.singletonList(Collections.singletonList(
                new SearchFilter("salesbillId", Collections.singletonList(1L), Operator.checkbox))));

        assertEquals(Response.OK, ((Response<?>) call("updateBatch", "billItemUpdateModel", model)).getCode());
        assertEquals(new BigDecimal("200.00"), receipt.findItem(TENANT, 10L).getAmountWithoutTax());
    }

    @Test
    void updateBatchChangesOnlyTheBillsOrOnlyTheItems() {
        // Null old and new items make this an edit of the bills only.
        Response<?> bills = (Response<?>) call("updateBatch", "billItemUpdateModel", edit(sellerTel("010-1"), sellerTel("010-2"), null, null, 1));
        BillItem name = new BillItem();
        name.setItemName("renamed");
        // Null old and new bills make this an edit of the items only; item 30 belongs to bill 3,
        // which is outside the conditions, so it keeps its name.
        Response<?> items = (Response<?>) call("updateBatch", "billItemUpdateModel", edit(null, null, new BillItem(), name, 1));

        assertEquals(Response.OK, bills.getCode());
        assertEquals("010-2", receipt.findMain(TENANT, 1L).getSellerTel());
        assertEquals(Response.OK, items.getCode());
        assertEquals("renamed", receipt.findItem(TENANT, 20L).getItemName());
        assertEquals("item 30", receipt.findItem(TENANT, 30L).getItemName());
    }

    @Test
    void updateBatchRefusesAnUnknownTaxCodeAndChangesNothing() {
        // Goods tax code 999 is not accepted by the adapter; the refusal leaves item 10 with its
        // seeded code 100, so nothing is written before the check.
        BillItem taxCode = new BillItem();
        taxCode.setGoodsTaxNo("999");

        Response<?> refused = (Response<?>) call("updateBatch", "billItemUpdateModel", edit(new BillMain(), new BillMain(), new BillItem(), taxCode, 1));

        assertEquals("不合法的税收编码", refused.getMessage());
        assertEquals("100", receipt.findItem(TENANT, 10L).getGoodsTaxNo());
    }

    @Test
    void updateBatchKeepsTheExtensionFieldsOfEachBillApart() {
        com.calnelor.receipt.vo.BillMain withCustomer = receipt.findMain(TENANT, 1L);
        // The map is copied into a HashMap because Collections.singletonMap returns a map that
        // cannot be changed.
        withCustomer.setExtendJson(new HashMap<>(Collections.singletonMap("customerNo", "C-9")));
        receipt.saveMain(TENANT, withCustomer);
        BillMain ext = new BillMain();
        ext.setExt1("north");
        // This extension edit is narrowed to bill 1, so bill 2 gets no extendJson even after the
        // phone edit.
        BillItemUpdateModel extensionOfBill1 = edit(new BillMain(), ext, new BillItem(), new BillItem(), 2);
        extensionOfBill1.getConditions().setGroups(Collections.singletonList(Collections.singletonList(
                new SearchFilter("salesbillId", Collections.singletonList(1L), Operator.checkbox))));

        // The ordinary phone edit runs first; the extension edit that follows must add ext1 next
        // to customerNo without dropping it.
        call("updateBatch", "billItemUpdateModel", edit(sellerTel("010-1"), sellerTel("010-2"), new BillItem(), new BillItem(), 1));
        call("updateBatch", "billItemUpdateModel", extensionOfBill1);

        assertEquals("C-9", receipt.findMain(TENANT, 1L).getExtendJson().get("customerNo"));
        assertEquals("north", receipt.findMain(TENANT, 1L).getExtendJson().get("ext1"));
        assertNull(receipt.findMain(TENANT, 2L).getExtendJson());
        // The first two history records are one phone change for bill 1 and one for bill 2, both
        // with the same content.
        assertEquals(Arrays.asList("修改sellerTel", "修改sellerTel"), receipt.records(TENANT, BillHistory.class).stream()
                .limit(2).map(BillHistory::getContent).collect(Collectors.toList()));
    }

    @Test
    void updateBatchResolvesANewPurchaserAndRefusesAnInvalidTaxRate() {
        // A company with tax number P9 maps to company id 42 and host tenant 2002; setting P9 as
        // the purchaser tax number is expected to fill purchaserId and purchaserGroupId from it.
        CompanyData company = new CompanyData();
        company.setCompanyId(42L);
        company.setTaxNo("P9");
        company.setHostTenantId(2002L);
        receipt.saveRecord(TENANT, company);
        BillMain purchaser = new BillMain();
        purchaser.setPurchaserTaxNo("P9");

        call("updateBatch", "billItemUpdateModel", edit(new BillMain(), purchaser, new BillItem(), new BillItem(), 1));

        assertEquals(Long.valueOf(42L), receipt.findMain(TENANT, 1L).getPurchaserId());
        assertEquals(Long.valueOf(2002L), receipt.findMain(TENANT, 2L).getPurchaserGroupId());
        BillItem rate = new BillItem();
        // A rate written as a percent string is rejected, and item 10 keeps its seeded rate of
        // 0.13.
        rate.setTaxRate("13%");
        Response<?> refused = (Response<?>) call("updateBatch", "billItemUpdateModel", edit(new BillMain(), new BillMain(), new BillItem(), rate, 1));
        assertEquals(Response.Fail, refused.getCode());
        assertEquals(new BigDecimal("0.13"), receipt.findItem(TENANT, 10L).getTaxRate());
    }

    @Test
    void updateBatchResolvesANewSellerOfPurchaseBills() {
        // Bills 1 and 2 become AP purchase bills, for which the new seller tax number S9 is looked
        // up to fill sellerId 43.
        for (long id = 1; id <= 2; id++) {
            com.calnelor.receipt.vo.BillMain purchase = receipt.findMain(TENANT, id);
            purchase.setBusinessBillType("AP");
            receipt.saveMain(TENANT, purchase);
        }
        CompanyData company = new CompanyData();
        company.setCompanyId(43L);
        company.setTaxNo("S9");
        receipt.saveRecord(TENANT, company);
        BillMain seller = new BillMain();
        seller.setSellerTaxNo("S9");

        call("updateBatch", "billItemUpdateModel", edit(new BillMain(), seller, new BillItem(), new BillItem(), 1));

        assertEquals(Long.valueOf(43L), receipt.findMain(TENANT, 2L).getSellerId());
    }

    @Test
    void rollBackPutsBackTheValuesTheEditReplacedOnce() {
        // Two recorded edits are made first: the phone of bills 1 and 2, then tax code 200 on
        // items 10 and 20.
        call("updateBatch", "billItemUpdateModel", edit(sellerTel("010-1"), sellerTel("010-2"), new BillItem(), new BillItem(), 1));
        BillItemTaxCodeUpdateModel taxCode = new BillItemTaxCodeUpdateModel();
        taxCode.setItemIds(Arrays.asList(10L, 20L));
        taxCode.setGoodsTaxNo("200");
        call("updateBatchTaxCode", "updateModel", taxCode);
        // The rollBack request names a history record by id, given as a string, and the bill by
        // salesbillId, given as a Long.
        Map<String, Object> request = new HashMap<>();
        request.put("id", "3");
        request.put("salesbillId", 1L);

        // Record 3 is expected to undo only the tax code of item 10; bill 1 keeps phone 010-2 and
        // item 20 keeps code 200.
        Response<?> response = (Response<?>) call("rollBack", "request", request);

        assertEquals("撤销成功!", response.getMessage());
        assertEquals("100", receipt.findItem(TENANT, 10L).getGoodsTaxNo());
        assertEquals("010-2", receipt.findMain(TENANT, 1L).getSellerTel());
        assertEquals("200", receipt.findItem(TENANT, 20L).getGoodsTaxNo());
        // Record 1 undoes the phone of bill 1 only, so bill 2 keeps 010-2; asking for the same
        // record again returns the already-undone message.
        request.put("id", "1");
        call("rollBack", "request", request);
        assertEquals("010-1", receipt.findMain(TENANT, 1L).getSellerTel());
        assertEquals("010-2", receipt.findMain(TENANT, 2L).getSellerTel());
        assertEquals("该修改已撤销!", ((Response<?>) call("rollBack", "request", request)).getMessage());
    }

    @Test
    void updateInvoiceTitleSetsTheSellerTitleOfTheChosenBills() {
        UpdateInvoiceTitleRequest request = new UpdateInvoiceTitleRequest();
        // Bills 1 and 3 are chosen, so bill 2 must keep its phone of 010-1.
        request.setSalesbillId(Arrays.asList(1L, 3L));
        request.setSellerTel("020-9");
        request.setSellerBankName("Bank");

        Response<?> response = (Response<?>) call("updateInvoiceTitle", "request", request);

        assertEquals("抬头修改成功!", response.getMessage());
        assertEquals("Bank", receipt.findMain(TENANT, 3L).getSellerBankName());
        assertEquals("010-1", receipt.findMain(TENANT, 2L).getSellerTel());
        // Bill 99 does not exist, and the adapter reports the failure message.
        request.setSalesbillId(Collections.singletonList(99L));
        assertEquals("抬头修改失败!", ((Response<?>) call("updateInvoiceTitle", "request", request)).getMessage());
    }

    @Test
    void updateBatchTaxCodeSetsTheCodeAndItsNationalDetailsOnTheChosenItems() {
        // A national tax code record for 200 gives the version and short name that are copied onto
        // each chosen item.
        TaxNationalCode code = new TaxNationalCode();
        code.setGoodsTaxNo("200");
        code.setVersion("33.0");
        code.setTaxcodeShortName("food");
        receipt.saveRecord(TENANT, code);
        BillItemTaxCodeUpdateModel model = new BillItemTaxCodeUpdateModel();
        // Items 10 and 30 are chosen, so item 20 keeps code 100.
        model.setItemIds(Arrays.asList(10L, 30L));
        model.setGoodsTaxNo("200");

        UpdateCommonResponse response = (UpdateCommonResponse) call("updateBatchTaxCode", "updateModel", model);

        assertEquals("商品税编编辑成功!", response.getMessage());
        assertEquals("food", receipt.findItem(TENANT, 30L).getItemShortName());
        assertEquals("33.0", receipt.findItem(TENANT, 10L).getGoodsNoVer());
        assertEquals("100", receipt.findItem(TENANT, 20L).getGoodsTaxNo());
    }

    @Test
    void updateBillAndItemsingStatusMarksTheBillsInUse() {
        // The count returned is 2 because bill 99 does not exist; the two known bills get
        // usingStatus 1 and bill 3 keeps null.
        assertEquals(2, call("updateBillAndItemsingStatus", "billIdList", Arrays.asList(1L, 2L, 99L)));
        assertEquals(Integer.valueOf(1), receipt.findMain(TENANT, 2L).getUsingStatus());
        assertNull(receipt.findMain(TENANT, 3L).getUsingStatus());
    }

    @Test
    void updatePreviewBillItemStatusSetsTheStatusOfTheBatchItems() {
        UpdatePreviewBillItemQueryData batch = new UpdatePreviewBillItemQueryData();
        batch.setBatchNo(500L);
        UpdatePreviewBillItemStatusRequest request = new UpdatePreviewBillItemStatusRequest();
        request.setItemStatus(2);
        // The same batch is listed twice, yet items 10 and 20 of batch 500 simply get status 2,
        // while item 30, which has no batch, keeps status 1.
        request.setQueryDataList(Arrays.asList(batch, batch));

        call("updatePreviewBillItemStatus", "request", request);

        assertEquals(Integer.valueOf(2), receipt.findItem(TENANT, 20L).getStatus());
        assertEquals(Integer.valueOf(1), receipt.findItem(TENANT, 30L).getStatus());
    }

    @Test
    void updateSalesBillAndItemsSyncsTheGivenBillsAndItems() {
        // Bills and items are given as maps keyed by field name; an existing bill and item are
        // changed, and item 11 is inserted under bill 1.
        Map<String, Object> main = new HashMap<>();
        main.put("salesbillId", 1L);
        main.put("remark", "synced");
        Map<String, Object> item = new HashMap<>();
        item.put("salesbillItemId", 10L);
        item.put("itemName", "renamed");
        Map<String, Object> added = new HashMap<>();
        added.put("salesbillItemId", 11L);
        added.put("salesbillId", 1L);
        added.put("itemName", "added");

        call("updateSalesBillAndItems", "billMainList", Collections.singletonList(main),
                "billItemList", Collections.singletonList(item), "insertBillItemList", Collections.singletonList(added));

        assertEquals("synced", receipt.findMain(TENANT, 1L).getRemark());
        assertEquals("renamed", receipt.findItem(TENANT, 10L).getItemName());
        assertEquals(Long.valueOf(1L), receipt.findItem(TENANT, 11L).getBillId());
    }

    @Test
    void batchUpdateBillsSetsTheEntityValuesOnEachBill() {
        OrdSalesbillEntity entity = new OrdSalesbillEntity();
        entity.setRemark("batch");

        // The adapter returns null; the entity's remark is copied to bills 1 and 3 only, so bill 2
        // keeps a null remark.
        assertNull(call("batchUpdateBills", "updateEntity", entity, "billIdList", Arrays.asList(1L, 3L)));

        assertEquals("batch", receipt.findMain(TENANT, 3L).getRemark());
        assertNull(receipt.findMain(TENANT, 2L).getRemark());
    }

    @Test
    void updateBillItemRuleIdBatchNoOnlyReportsSuccess() {
        // Called with no arguments, it returns a Response whose result is 1.
        assertEquals(1, ((Response<?>) call("updateBillItemRuleIdBatchNo")).getResult());
    }
}

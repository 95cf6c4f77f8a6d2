/*
 * Checks two mapper beans taken from the test support context. The first test builds one
 * main-group and one child-group filter under search names, calls SearchModelUtil.mapFields on the
 * model, maps it with SearchModelMapper and checks that the names changed while the operators and
 * values stayed. The second test fills a receipt BillMain's extendJson with two known keys and one
 * unknown key, maps it with UploadBillMainMapper and checks that the known keys come out on their
 * own getters.
 */
package com.calnelor.adapter.mapstruct;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calnelor.adapter.AdapterTestSupport;
import com.calnelor.adapter.utils.SearchModelUtil;
import com.calnelor.phoenix.bill.client.model.UploadBillMain;
import com.calnelor.phoenix.esutils.bean.SearchFilter;
import com.calnelor.phoenix.esutils.bean.SearchModel;
import com.calnelor.phoenix.esutils.enums.Operator;
import com.calnelor.receipt.vo.BillMain;
import com.calnelor.receipt.vo.request.SearchRequest;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** Contract search names become receipt names; a bill's extendJson reaches the contract bean. */
class MapperRulesTest extends AdapterTestSupport {

    @Autowired
    private SearchModelMapper searchModelMapper;

    @Autowired
    private UploadBillMainMapper uploadBillMainMapper;

    @Test
    void mappedFieldsKeepTheirOperatorAndValuesInTheSearchRequest() {
        SearchModel model = new SearchModel();
        // A checkbox filter with two values shows that a multi-value list is carried over whole
        // and in order, not just its first entry.
        model.setGroups(Collections.singletonList(Collections.singletonList(new SearchFilter("salesbillNo", Arrays.asList("SB-1", "SB-2"), Operator.checkbox))));
        // Child groups are mapped on their own path and read back from request.getChildGroups(),
        // so a mapping that only handled groups would fail here.
        model.setChildGroups(Collections.singletonList(Collections.singletonList(new SearchFilter("salesbillItemNo", Collections.singletonList("I-1"), Operator.not_in))));

        // The rename is checked only after both steps have run, mapFields on the model and then
        // the mapper, so this test does not show which of the two renames salesbillNo to billNo.
        SearchModelUtil.mapFields(model);
        SearchRequest request = searchModelMapper.mapToSearchRequest(model);

        SearchFilter bill = request.getGroups().get(0).get(0);
        assertEquals("billNo", bill.getFieldName());
        assertEquals(Operator.checkbox, bill.getFieldQueryType());
        assertEquals(Arrays.asList("SB-1", "SB-2"), bill.getValue());
        SearchFilter item = request.getChildGroups().get(0).get(0);
        assertEquals("itemNo", item.getFieldName());
        assertEquals(Operator.not_in, item.getFieldQueryType());
    }

    @Test
    void extendJsonIsMovedIntoTheExtFields() {
        Map<String, Object> extendJson = new HashMap<>();
        extendJson.put("ext1", "first");
        extendJson.put("addressee", "Ann");
        // No UploadBillMain getter is checked for this key; the test still passes only if mapping
        // an extendJson with an unknown key does not throw.
        extendJson.put("notAnExtField", 1);
        BillMain main = new BillMain();
        main.setBillNo("SB-1");
        main.setExtendJson(extendJson);

        UploadBillMain upload = uploadBillMainMapper.mapToUploadBillMain(main);

        // On this path billNo becomes salesbillNo, the reverse of the renaming in the search test
        // above.
        assertEquals("SB-1", upload.getSalesbillNo());
        assertEquals("first", upload.getExt1());
        assertEquals("Ann", upload.getAddressee());
    }
}

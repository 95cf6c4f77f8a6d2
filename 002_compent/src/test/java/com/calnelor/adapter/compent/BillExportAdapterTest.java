/*
 * Drives the adapter registered as exportAdapter through AdapterRegistry inside the stub host
 * configuration, and reads back the files that ExportClientStub records. Before each test the
 * receipt stub is emptied and refilled with three bills for tenant 1001, each with one item, and a
 * user of group 1001 is put in the UserInfoHolder. The export helper packs an ExportFileRequest
 * and an enum map into AdapterParams and calls the adapter. Each test counts the recorded files
 * before its call and looks only at the files added after that count.
 */
package com.calnelor.adapter.compent;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.core.processor.AdapterRegistry;
import com.calnelor.phoenix.file.model.ExportFileRequest;
import com.calnelor.phoenix.file.model.PfsUserExportConfigDTO;
import com.calnelor.phoenix.file.model.UserFieldGroup;
import com.calnelor.receipt.vo.BillItem;
import com.calnelor.receipt.vo.BillMain;
import com.calnelor.stub.ExportClientStub;
import com.calnelor.stub.HostConfiguration;
import com.calnelor.stub.ReceiptServiceStub;
import com.calnelor.xplatframework.apimodel.UserInfo;
import com.calnelor.xplatframework.model.Response;
import com.calnelor.xplatframework.spring.domain.UserInfoHolder;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

/** The export job: the chosen columns of the user's stored bills (and items) go to files. */
@SpringJUnitConfig(HostConfiguration.class)
class BillExportAdapterTest {

    /**
     * Used as the tenant id string for both the stub store and the adapter call, and, parsed as a
     * Long, as the user's group id; the expected files hold only the bills whose sellerGroupId
     * equals that group id.
     */
    private static final String TENANT = "1001";

    @Autowired
    private AdapterRegistry registry;

    @Autowired
    private ReceiptServiceStub receipt;

    @Autowired
    private ExportClientStub exportClient;

    @Autowired
    private UserInfoHolder<UserInfo> userInfoHolder;

    @BeforeEach
    void storeBillsOfTwoSellers() {
        // The Spring test context and its singleton stubs are reused across test methods, so
        // without this clear every test would add another three bills to the store.
        receipt.clear();
        // The bills are stored as 2 then 1, yet the expected file lists SB-1 before SB-2, so the
        // test depends on the export's own ordering and not on insertion order.
        storeBill(2, "SB-2", 1001L, "226.00");
        storeBill(1, "SB-1", 1001L, "113.00");
        // This bill belongs to seller group 7, not the user's group 1001, and is expected in
        // neither file.
        storeBill(3, "SB-3", 7L, "339.00");
        UserInfo user = new UserInfo();
        user.setGroupId(Long.valueOf(TENANT));
        user.setUserId(5L);
        userInfoHolder.put(user);
    }

    /**
     * Saves a bill with status 1 and one item linked to it by billId; the item id is the bill id
     * times ten, so bill 2 gets item 20, named "goods 2".
     */
    private void storeBill(long id, String billNo, Long sellerGroupId, String amountWithTax) {
        BillMain main = new BillMain();
        main.setId(id);
        main.setBillNo(billNo);
        main.setSellerGroupId(sellerGroupId);
        main.setStatus(1);
        main.setAmountWithTax(new BigDecimal(amountWithTax));
        receipt.saveMain(TENANT, main);
        BillItem item = new BillItem();
        item.setId(id * 10);
        item.setBillId(id);
        item.setItemName("goods " + id);
        receipt.saveItem(TENANT, item);
    }

    /**
     * Reads the varargs as alternating field id and column header, so ("1", "salesbillNo", "单号")
     * gives one field; an odd count makes the read at i + 1 throw ArrayIndexOutOfBoundsException.
     */
    private static UserFieldGroup group(String groupId, String... idsAndNames) {
        UserFieldGroup group = new UserFieldGroup();
        group.setFieldGroupId(groupId);
        group.setFields(new java.util.ArrayList<>());
        for (int i = 0; i < idsAndNames.length; i += 2) {
            UserFieldGroup.UserField field = new UserFieldGroup.UserField();
            field.setFieldId(idsAndNames[i]);
            field.setFieldName(idsAndNames[i + 1]);
            group.getFields().add(field);
        }
        return group;
    }

    /**
     * Builds one export config from the given groups. With no groups the request gets an empty
     * config list rather than one config with no field groups.
     */
    private Response<?> export(String configFlag, UserFieldGroup... groups) {
        PfsUserExportConfigDTO config = new PfsUserExportConfigDTO();
        config.setFieldGroups(Arrays.asList(groups));
        ExportFileRequest request = new ExportFileRequest();
        request.setConfigFlag(configFlag);
        request.setConfigs(groups.length == 0 ? Collections.emptyList() : Collections.singletonList(config));
        Map<String, Object> enumMap = new HashMap<>();
        // This nested map, mainEnum to status to code, is what turns the stored status 1 into the
        // "正常" column value expected below.
        enumMap.put("mainEnum", Collections.singletonMap("status", Collections.singletonMap("1", "正常")));
        Map<String, Object> params = new HashMap<>();
        params.put("exportFileRequest", request);
        params.put("enumMap", enumMap);
        AdapterParams adapterParams = new AdapterParams();
        adapterParams.setTenantId(TENANT);
        adapterParams.setParams(params);
        // If no adapter is registered under exportAdapter, getAdapter returns null and this line
        // throws NullPointerException.
        return (Response<?>) registry.getAdapter("exportAdapter").process(adapterParams);
    }

    @Test
    void exportWritesTheChosenColumnsOfTheUsersBillsAndItems() throws Exception {
        int before = exportClient.files().size();

        // Group "1" holds bill columns and group "2" holds item columns; each group is expected as
        // its own file, with the columns in the order given here.
        Response<?> response = export("1", group("1", "salesbillNo", "单号", "amountWithTax", "含税金额", "status", "状态"),
                group("2", "itemName", "名称"));

        assertEquals(Response.OK, response.getCode());
        List<Path> files = exportClient.files().subList(before, exportClient.files().size());
        // 113.00 keeps its two decimals because the amount was stored with that scale, from new
        // BigDecimal("113.00").
        assertEquals(Arrays.asList("单号,含税金额,状态", "SB-1,113.00,正常", "SB-2,226.00,正常"), Files.readAllLines(files.get(0)));
        assertEquals(Arrays.asList("名称", "goods 1", "goods 2"), Files.readAllLines(files.get(1)));
    }

    @Test
    void exportWithoutColumnsToWriteFails() {
        int before = exportClient.files().size();
        // A request with no configs at all must fail.
        assertEquals(Response.Fail, export("1").getCode());
        // only bill information is exported, so a request holding item columns alone has none left
        assertEquals(Response.Fail, export("0", group("2", "itemName", "名称")).getCode());
        // Neither failed call may leave a file in the export client stub.
        assertEquals(before, exportClient.files().size());
    }
}

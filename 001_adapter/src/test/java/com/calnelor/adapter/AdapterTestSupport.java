package com.calnelor.adapter;

import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.core.processor.AdapterRegistry;
import com.calnelor.receipt.vo.BillItem;
import com.calnelor.receipt.vo.BillMain;
import com.calnelor.stub.HostConfiguration;
import com.calnelor.stub.ReceiptServiceStub;
import com.calnelor.xplatframework.apimodel.UserInfo;
import com.calnelor.xplatframework.spring.domain.UserInfoHolder;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

/**
 * Every test runs on the one host configuration; each starts from an empty receipt store.
 */
@SpringJUnitConfig(HostConfiguration.class)
public abstract class AdapterTestSupport {

    /**
     * Tenant of every call and stored bill. The routing test also uses it as the group id of a
     * listed user.
     */
    protected static final String TENANT = "1001";

    @Autowired
    protected AdapterRegistry registry;

    @Autowired
    protected ReceiptServiceStub receipt;

    @Autowired
    protected UserInfoHolder<UserInfo> userInfoHolder;

    /**
     * Emptied before each test, so bills stored by one test never show up in another.
     */
    @BeforeEach
    void emptyStore() {
        receipt.clear();
    }

    /**
     * The holder belongs to the shared context, so a user left behind would change routing in the
     * next test.
     */
    @AfterEach
    void noUser() {
        userInfoHolder.remove();
    }

    /** Makes the user of that group, id and name the current one. */
    protected void currentUser(long groupId, long userId, String userName) {
        UserInfo user = new UserInfo();
        user.setGroupId(groupId);
        user.setUserId(userId);
        user.setUserName(userName);
        userInfoHolder.put(user);
    }

    /** Calls the adapter of that name the way the host does, with key/value pairs as params. */
    protected Object call(String adapterName, Object... keyValues) {
        Map<String, Object> params = new HashMap<>();
        // Keys and values alternate. An odd count throws ArrayIndexOutOfBoundsException, and a
        // non-String key throws ClassCastException.
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put((String) keyValues[i], keyValues[i + 1]);
        }
        AdapterParams adapterParams = new AdapterParams();
        adapterParams.setTenantId(TENANT);
        adapterParams.setParams(params);
        return registry.getAdapter(adapterName).process(adapterParams);
    }

    /** Stores a bill with the given id, number and amount with tax (tax at 13%), and returns it. */
    protected BillMain storeMain(long id, String billNo, String amountWithTax) {
        BillMain main = new BillMain();
        main.setId(id);
        main.setBillNo(billNo);
        main.setBillType("AR");
        main.setStatus(1);
        main.setAmountWithTax(new BigDecimal(amountWithTax));
        // Worked: 113.00 / 1.13 gives 100.00 without tax and 13.00 tax, rounded half up to two
        // places.
        main.setAmountWithoutTax(main.getAmountWithTax().divide(new BigDecimal("1.13"), 2, BigDecimal.ROUND_HALF_UP));
        main.setTaxAmount(main.getAmountWithTax().subtract(main.getAmountWithoutTax()));
        receipt.saveMain(TENANT, main);
        return main;
    }

    /** Stores an item of a bill with the given amount with tax, and returns it. */
    protected BillItem storeItem(long id, long billId, String amountWithTax) {
        BillItem item = new BillItem();
        item.setId(id);
        item.setBillId(billId);
        item.setStatus(1);
        item.setItemName("item " + id);
        item.setAmountWithTax(new BigDecimal(amountWithTax));
        // Only id, bill, status, name and amount are set; tests change more fields and save again.
        receipt.saveItem(TENANT, item);
        return item;
    }
}

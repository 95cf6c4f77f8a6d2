/*
 * Runs the stub host outside a test. It starts a Spring context from HostConfiguration, saves two
 * bills with one item each for tenant 1001, puts a user of that group in the UserInfoHolder and
 * binds a mock POST request to the thread. All of this happens before BillHost is called twice and
 * each result is printed as JSON. The second call asks for id 99, which is never stored, so its
 * output shows what the route returns for an unknown id.
 */
package com.calnelor.adapter.example;

import com.calnelor.adapter.annotation.ReceiptAdapter;
import com.calnelor.adapter.utils.JsonUtils;
import com.calnelor.receipt.vo.BillItem;
import com.calnelor.receipt.vo.BillMain;
import com.calnelor.stub.HostConfiguration;
import com.calnelor.stub.ReceiptServiceStub;
import com.calnelor.xplatframework.apimodel.UserInfo;
import com.calnelor.xplatframework.spring.domain.UserInfoHolder;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Does the host's part: starts the host configuration, stores two bills with items for one tenant,
 * sets that tenant's user, binds a request and calls an adapter through a @ReceiptAdapter method.
 */
public class ExampleStart {

    static final String TENANT = "1001";

    /** The host's method; the aspect routes its call to the adapter of the same name. */
    @Component
    public static class BillHost {
        /**
         * The body runs only if the call is not routed. It then throws, so a missed route shows up
         * as an exception instead of a null result.
         */
        @ReceiptAdapter
        public Object querySalesbillMainByIds(List<Long> salesbillIds) {
            throw new IllegalStateException("not routed to the adapter");
        }
    }

    public static void main(String[] args) {
        // Try-with-resources closes the context, and with it every bean, once both calls have
        // printed.
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(HostConfiguration.class)) {
            ReceiptServiceStub receipt = context.getBean(ReceiptServiceStub.class);
            for (long id = 1; id <= 2; id++) {
                BillMain main = new BillMain();
                main.setId(id);
                // Gives SB-001 and SB-002; only ids 1 and 2 are used, so the zero padding is never
                // tested beyond one digit.
                main.setBillNo("SB-00" + id);
                main.setBillType("AR");
                main.setSellerName("Seller Co.");
                main.setPurchaserName("Buyer Co.");
                // All three amounts scale with the id. For id 2 this gives 226.00 with tax, 200.00
                // without tax and 26.00 tax, so the amount with tax equals the amount without tax
                // plus the tax for both bills.
                main.setAmountWithTax(new BigDecimal("113.00").multiply(BigDecimal.valueOf(id)));
                main.setAmountWithoutTax(new BigDecimal("100.00").multiply(BigDecimal.valueOf(id)));
                main.setTaxAmount(new BigDecimal("13.00").multiply(BigDecimal.valueOf(id)));
                receipt.saveMain(TENANT, main);
                BillItem item = new BillItem();
                item.setId(id * 10);
                item.setBillId(id);
                item.setItemName("Goods " + id);
                // The single item carries its bill's full amount with tax, so the item total per
                // bill equals the bill total.
                item.setAmountWithTax(main.getAmountWithTax());
                receipt.saveItem(TENANT, item);
            }

            UserInfo user = new UserInfo();
            user.setGroupId(Long.valueOf(TENANT));
            user.setUserId(7L);
            user.setUserName("example");
            context.getBean(UserInfoHolder.class).put(user);
            // RequestContextHolder binds the attributes to the current thread, the one that makes
            // both calls below; the path names the same method those calls use.
            RequestContextHolder.setRequestAttributes(
                    new ServletRequestAttributes(new MockHttpServletRequest("POST", "/bill/querySalesbillMainByIds")));

            // The bean is taken from the context, not created with new, so that the aspect can
            // apply to it; a plain instance would run the throwing body.
            BillHost host = context.getBean(BillHost.class);
            System.out.println(JsonUtils.serialize(host.querySalesbillMainByIds(Arrays.asList(1L, 2L))));
            // Id 99 was never saved.
            System.out.println(JsonUtils.serialize(host.querySalesbillMainByIds(Collections.singletonList(99L))));
        }
    }
}

/*
 * Checks the aspect that routes @ReceiptAdapter methods. Each test wraps a fresh Host in an
 * AspectJ proxy carrying the Spring-managed aspect and calls through the proxy. When the current
 * user's group id equals TENANT, the call returns the adapter's result. For another group or no
 * user, the host method's own "host" comes back. A name with no registered adapter surfaces as a
 * ClassNotFoundException.
 */
package com.calnelor.adapter.aop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.calnelor.adapter.AdapterTestSupport;
import com.calnelor.adapter.annotation.ReceiptAdapter;
import com.calnelor.phoenix.bill.client.model.UploadBillMain;

import java.lang.reflect.UndeclaredThrowableException;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.aop.aspectj.annotation.AspectJProxyFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

class BillAllQueryAdapterAopTest extends AdapterTestSupport {

    /** A host method as the bill service declares it. */
    public static class Host {
        /**
         * No adapterName is given, so the method's own name selects the adapter.
         */
        @ReceiptAdapter
        public Object querySalesbillMainByIds(List<Long> salesbillIds) {
            return "host";
        }

        @ReceiptAdapter(adapterName = "noSuchAdapter")
        public Object unknown(List<Long> salesbillIds) {
            return "host";
        }
    }

    @Autowired
    private BillAllQueryAdapterAop aop;

    /**
     * Binds a mock POST request to the current thread before returning the proxy; unbind clears it
     * again after each test.
     */
    private Host host() {
        AspectJProxyFactory factory = new AspectJProxyFactory(new Host());
        factory.addAspect(aop);
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(new MockHttpServletRequest("POST", "/bill")));
        return factory.getProxy();
    }

    @AfterEach
    void unbind() {
        RequestContextHolder.resetRequestAttributes();
    }

    @Test
    void listedTenantIsRoutedToTheAdapterOfTheMethodName() {
        storeMain(1, "SB-1", "113.00");
        // Group id 1001 equals TENANT, the tenant that storeMain saved bill 1 under.
        currentUser(Long.parseLong(TENANT), 7L, null);

        List<UploadBillMain> result = (List<UploadBillMain>) host().querySalesbillMainByIds(Collections.singletonList(1L));

        assertEquals("SB-1", result.get(0).getSalesbillNo());
    }

    @Test
    void unlistedTenantOrNoUserRunsTheMethodItself() {
        currentUser(2002L, 7L, null);
        assertEquals("host", host().querySalesbillMainByIds(Collections.singletonList(1L)));
        // Removing the user covers the no-user case on the same setup.
        userInfoHolder.remove();
        assertEquals("host", host().querySalesbillMainByIds(Collections.singletonList(1L)));
    }

    @Test
    void listedTenantCallingAnUnregisteredNameFails() {
        currentUser(Long.parseLong(TENANT), 7L, null);
        // ClassNotFoundException is checked and the method declares no exceptions, so the proxy
        // wraps it in UndeclaredThrowableException.
        Throwable thrown = assertThrows(UndeclaredThrowableException.class, () -> host().unknown(Collections.singletonList(1L)));
        assertEquals(ClassNotFoundException.class, thrown.getCause().getClass());
    }
}

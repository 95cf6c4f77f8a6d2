/*
 * Checks that querySalesbillMainByIds turns stored bills into UploadBillMain objects with the
 * contract's field names and returns only the requested ids in request order. An unknown id gives
 * an empty list, not null.
 */
package com.calnelor.adapter.component.query;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnelor.adapter.AdapterTestSupport;
import com.calnelor.phoenix.bill.client.model.UploadBillMain;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class BillMainByIdQueryAdapterTest extends AdapterTestSupport {

    @Test
    void mapsTheStoredBillsByIdWithTheContractNames() {
        storeMain(1, "SB-1", "113.00");
        storeMain(2, "SB-2", "226.00");
        storeMain(3, "SB-3", "339.00");

        List<UploadBillMain> mains = (List<UploadBillMain>) call("querySalesbillMainByIds", "salesbillIds", Arrays.asList(1L, 2L));

        assertEquals(2, mains.size());
        assertEquals("SB-1", mains.get(0).getSalesbillNo());
        assertEquals("AR", mains.get(0).getSalesbillType());
        assertEquals(new BigDecimal("226.00"), mains.get(1).getAmountWithTax());
        // The expected amount without tax matches 226.00 / 1.13 = 200.00.
        assertEquals(new BigDecimal("200.00"), mains.get(1).getAmountWithoutTax());
        // Bill 99 is not stored, so the answer is an empty list.
        assertTrue(((List<?>) call("querySalesbillMainByIds", "salesbillIds", Collections.singletonList(99L))).isEmpty());
    }
}

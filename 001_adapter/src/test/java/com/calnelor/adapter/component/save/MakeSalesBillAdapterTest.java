/*
 * Checks that makeSalesBill stores pushed bills with their items but rejects a bill whose number
 * already exists. Bill 9 is stored first with number SB-2, so of the two bills pushed only SB-1 is
 * saved, and bill 2 is reported with a message kept by the stub service. querySalesbillMainByIds
 * then reads the new bill back.
 */
package com.calnelor.adapter.component.save;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calnelor.adapter.AdapterTestSupport;
import com.calnelor.adapter.vo.BillConvertItem;
import com.calnelor.adapter.vo.BillConvertMain;
import com.calnelor.phoenix.bill.client.model.UploadBillMain;
import com.calnelor.stub.BillAdapterServiceStub;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** makeSalesBill pushes the host's bills with their items to the receipt service. */
class MakeSalesBillAdapterTest extends AdapterTestSupport {

    /**
     * The stub keeps the rejection message for each refused bill id, which the test reads through
     * existMessages.
     */
    @Autowired
    private BillAdapterServiceStub adapterService;

    private static BillConvertMain main(long id, String billNo) {
        BillConvertMain main = new BillConvertMain();
        main.setSalesbillId(id);
        main.setSalesbillNo(billNo);
        // The test expects the source system "import" to be stored as systemOrigType 1 in the
        // bill's extend json.
        main.setSystemOrig("import");
        main.setAmountWithTax(new BigDecimal("113.00"));
        return main;
    }

    private static BillConvertItem item(long id, long billId) {
        BillConvertItem item = new BillConvertItem();
        item.setSalesbillItemId(id);
        item.setSalesbillId(billId);
        item.setItemName("goods " + id);
        return item;
    }

    @Test
    void makeSalesBillStoresTheNewBillsAndReportsTheExistingOnes() {
        // The clash is on the number only: stored bill 9 and pushed bill 2 have different ids.
        storeMain(9, "SB-2", "10.00");

        Map<String, Object> result = (Map<String, Object>) call("makeSalesBill",
                "billMains", Arrays.asList(main(1, "SB-1"), main(2, "SB-2")),
                "billItems", Arrays.asList(item(11, 1), item(12, 1), item(21, 2)), "groupId", TENANT);

        // The pushed id 1 is mapped to the stored id 1, and bill 2 appears only among the
        // failures.
        assertEquals(Collections.singletonMap(1L, 1L), result.get("midIdToPlateformId"));
        assertEquals(Collections.singletonList(2L), result.get("failSalesBillIds"));
        assertEquals("业务单已在平台上存在", adapterService.existMessages().get(2L));
        assertEquals(1, receipt.findMain(TENANT, 1L).getExtendJson().get("systemOrigType"));
        assertEquals("goods 12", receipt.findItem(TENANT, 12L).getItemName());
        // Item 21 belongs to the rejected bill 2, so it is not saved.
        assertEquals(null, receipt.findItem(TENANT, 21L), "an existing bill is not pushed again");
        List<UploadBillMain> found = (List<UploadBillMain>) call("querySalesbillMainByIds", "salesbillIds", Collections.singletonList(1L));
        assertEquals("SB-1", found.get(0).getSalesbillNo());
    }
}

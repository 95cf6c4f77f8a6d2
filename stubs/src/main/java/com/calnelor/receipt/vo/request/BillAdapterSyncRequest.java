// Stand-in for the receipt service's adapter data sync request.
package com.calnelor.receipt.vo.request;

import com.calnelor.receipt.vo.BillItem;
import com.calnelor.receipt.vo.BillMain;
import java.util.List;
import lombok.Data;

@Data
public class BillAdapterSyncRequest {
    private List<BillItem> insertItems;
    private List<BillMain> updateMains;
    private List<BillItem> updateItems;
}

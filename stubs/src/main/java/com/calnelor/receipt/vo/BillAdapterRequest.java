// Stand-in for the receipt service's batch adapter update request.
package com.calnelor.receipt.vo;

import java.util.List;

import lombok.Data;

@Data
public class BillAdapterRequest {
    private List<BillMain> insertMains;
    private List<BillMain> updateMains;
    private List<BillItem> insertItems;
    private List<BillItem> updateItems;
    private List<Long> deleteItems;
}

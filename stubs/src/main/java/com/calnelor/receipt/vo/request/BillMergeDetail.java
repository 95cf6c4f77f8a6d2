// Stand-in for the receipt service's bill merge detail.
package com.calnelor.receipt.vo.request;

import java.util.List;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class BillMergeDetail {
    private Long billId;
    private List<Long> itemIds;
}

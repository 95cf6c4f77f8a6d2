// Stand-in for the receipt service's bill merge request.
package com.calnelor.receipt.vo.request;

import com.calnelor.receipt.vo.CombineConfigParamAssembly;
import com.calnelor.receipt.vo.MergeConfigParamAssembly;
import java.util.List;
import lombok.Data;

@Data
public class BillMergeRequest {
    private Long itemId;
    private List<BillMergeDetail> bills;
    private List<CombineConfigParamAssembly> combineConfigs;
    private List<MergeConfigParamAssembly> mergeConfigs;
    private Integer splitType;
}

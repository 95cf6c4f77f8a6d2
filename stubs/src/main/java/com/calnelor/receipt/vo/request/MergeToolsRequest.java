// Stand-in for the receipt service's merge-only tools request.
package com.calnelor.receipt.vo.request;

import com.calnelor.receipt.vo.BillDetail;
import com.calnelor.receipt.vo.CombineConfigParamAssembly;
import com.calnelor.receipt.vo.MergeConfigParamAssembly;
import java.util.List;
import lombok.Data;

@Data
public class MergeToolsRequest {
    private List<CombineConfigParamAssembly> combineConfigs;
    private List<MergeConfigParamAssembly> mergeConfigs;
    private List<BillDetail> bills;
}

// Stand-in for the receipt service's merge response.
package com.calnelor.receipt.vo.response;

import com.calnelor.receipt.vo.BillDetail;
import com.calnelor.receipt.vo.MergeRelationVo;
import java.util.List;
import lombok.Data;

@Data
public class MergeResponse {
    private List<BillDetail> bills;
    private List<NonMergeBillVo> nonMerge;
    private List<MergeRelationVo> mergeRelations;

    @Data
    public static class NonMergeBillVo {
        private List<BillDetail> bills;
    }
}

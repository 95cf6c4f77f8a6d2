// Stand-in for the bill adapter API's group of bill details split into one invoice batch.
package com.calnelor.phoenix.bill.client.api.adapter.model;

import com.calnelor.phoenix.bill.client.model.OrdSalesbillDetailVO;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SplitGroup {
    private Long ruleId;
    private Integer mergeType;
    private Long batchNo;
    private List<OrdSalesbillDetailVO> list;
}

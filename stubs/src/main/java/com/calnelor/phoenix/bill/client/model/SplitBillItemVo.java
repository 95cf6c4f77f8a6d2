// Stand-in for the bill service's split bill item view model (items grouped by batch no, plus bill ids).
package com.calnelor.phoenix.bill.client.model;

import com.calnelor.seller.invoice.client.model.BillItem;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class SplitBillItemVo {
    private Map<Long, List<BillItem>> batchNoItemMap;
    private List<Long> salesbillIds;
}

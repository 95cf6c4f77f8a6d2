// Stand-in for the search library's page of results with totals.
package com.calnelor.phoenix.esutils.bean;

import java.math.BigDecimal;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class ResPageList<T> {
    private Long total;
    private List<T> list;
    private Long totalBillCount;
    private Long totalDetailsCount;
    private BigDecimal totalAmountWithTax;
    private BigDecimal totalAmountWithoutTax;

    public ResPageList(long total, List<T> list) {
        this.total = total;
        this.list = list;
    }
}

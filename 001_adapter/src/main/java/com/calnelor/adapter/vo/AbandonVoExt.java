/*
 * Lombok @Data holder that groups a set of Long ids, a list of BillCheckResult entries, success
 * and fail counts, and two BigDecimal totals.
 */
package com.calnelor.adapter.vo;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.calnelor.receipt.vo.BillCheckResult;
import lombok.Data;

import java.math.BigDecimal;
import java.util.List;
import java.util.Set;

@Data
public class AbandonVoExt {
    private Set<Long> successId;
    private List<BillCheckResult> billAbandonReasons;
    private Integer fail;
    private Integer success;
    @JsonProperty("totalAmount")
    private BigDecimal totalAmount;
    @JsonProperty("totalTaxAmount")
    private BigDecimal totalTaxAmount;
}

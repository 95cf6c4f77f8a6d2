/*
 * Holder built through Lombok with a builder, both constructors, getters and setters, carrying two
 * lists of Long ids and a map from Long to a String reason.
 */
package com.calnelor.adapter.vo;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import java.util.List;
import java.util.Map;

@AllArgsConstructor
@NoArgsConstructor
@Builder
@Setter
@Getter
public class CheckPreInvoicesBeforeDelAndNoDelete {
    private List<Long> noDeleteBillIds;
    private List<Long> batchNos;
    private Map<Long, String> unUpdateReason;
}

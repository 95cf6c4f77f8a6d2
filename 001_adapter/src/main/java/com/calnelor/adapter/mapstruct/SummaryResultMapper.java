/*
 * Declares a Spring-managed MapStruct conversion from the receipt response ResSummary to the bill
 * client ResSummary, singly or for a list.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.phoenix.bill.client.model.ResSummary;

import java.util.List;

import org.mapstruct.Mapper;

@Mapper(componentModel = "spring")
public interface SummaryResultMapper {
    ResSummary mapToResSummary(com.calnelor.receipt.vo.response.ResSummary summary);

    List<ResSummary> mapToResSummaries(List<com.calnelor.receipt.vo.response.ResSummary> summaries);
}

/*
 * Copies five same-named fields from a receipt response ResSummary into a new bill client
 * ResSummary, for one summary or a list.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.phoenix.bill.client.model.ResSummary;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class SummaryResultMapperImpl implements SummaryResultMapper {

    @Override
    public ResSummary mapToResSummary(com.calnelor.receipt.vo.response.ResSummary summary) {
        if ( summary == null ) {
            return null;
        }

        ResSummary resSummary = new ResSummary();

        // ename, code, count, name and resourceCode pass across unchanged; a null summary yields
        // null before reaching this point.
        resSummary.setEname( summary.getEname() );
        resSummary.setCode( summary.getCode() );
        resSummary.setCount( summary.getCount() );
        resSummary.setName( summary.getName() );
        resSummary.setResourceCode( summary.getResourceCode() );

        return resSummary;
    }

    @Override
    public List<ResSummary> mapToResSummaries(List<com.calnelor.receipt.vo.response.ResSummary> summaries) {
        if ( summaries == null ) {
            return null;
        }

        // A null list gives null. The output keeps input order, with null elements as null
        // entries.
        List<ResSummary> list = new ArrayList<ResSummary>( summaries.size() );
        for ( com.calnelor.receipt.vo.response.ResSummary resSummary : summaries ) {
            list.add( mapToResSummary( resSummary ) );
        }

        return list;
    }
}

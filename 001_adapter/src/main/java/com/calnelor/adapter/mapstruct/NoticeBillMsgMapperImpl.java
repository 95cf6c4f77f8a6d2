/*
 * Implements NoticeBillMsgMapper. It copies a notice message's invoice origin, batch number,
 * invoice id, number and code into a new back-fill request. It then lets the interface's map hook
 * attach the related bill items.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.receipt.vo.request.InvMakeOutBackFillRequest;
import com.calnelor.seller.invoice.client.model.NoticeBillMsg;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class NoticeBillMsgMapperImpl implements NoticeBillMsgMapper {

    /**
     * A null source gives null and skips the hook. Otherwise map runs last, so the relation items
     * come from the DetailInfoMapper held in MapperHolder, which must already be set.
     */
    @Override
    public InvMakeOutBackFillRequest mapToRequest(NoticeBillMsg source) {
        if ( source == null ) {
            return null;
        }

        InvMakeOutBackFillRequest invMakeOutBackFillRequest = new InvMakeOutBackFillRequest();

        invMakeOutBackFillRequest.setInvoiceOrigin( source.getInvoiceOrigin() );
        invMakeOutBackFillRequest.setBatchNo( source.getBatchNo() );
        invMakeOutBackFillRequest.setInvoiceId( source.getInvoiceId() );
        invMakeOutBackFillRequest.setInvoiceNo( source.getInvoiceNo() );
        invMakeOutBackFillRequest.setInvoiceCode( source.getInvoiceCode() );

        map( source, invMakeOutBackFillRequest );

        return invMakeOutBackFillRequest;
    }

    /**
     * The output matches the input's size and order. A null list gives null, and null elements
     * become null entries.
     */
    @Override
    public List<InvMakeOutBackFillRequest> mapToRequests(List<NoticeBillMsg> sourceList) {
        if ( sourceList == null ) {
            return null;
        }

        List<InvMakeOutBackFillRequest> list = new ArrayList<InvMakeOutBackFillRequest>( sourceList.size() );
        for ( NoticeBillMsg noticeBillMsg : sourceList ) {
            list.add( mapToRequest( noticeBillMsg ) );
        }

        return list;
    }
}

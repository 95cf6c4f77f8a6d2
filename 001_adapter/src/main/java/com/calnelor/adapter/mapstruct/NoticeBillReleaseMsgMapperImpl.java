/*
 * Implements NoticeBillReleaseMsgMapper. It copies the release message's invoice origin, batch
 * number, invoice id, number and code into a new back-fill request. It then calls the interface's
 * map hook, which adds relation items converted from the message's detail list.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.receipt.vo.request.InvMakeOutBackFillRequest;
import com.calnelor.seller.invoice.client.model.NoticeBillReleaseMsg;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class NoticeBillReleaseMsgMapperImpl implements NoticeBillReleaseMsgMapper {

    /**
     * A null message returns null before the hook, so map never sees a null source. map still
     * needs MapperHolder's DetailInfoMapper to be set.
     */
    @Override
    public InvMakeOutBackFillRequest mapToRequest(NoticeBillReleaseMsg noticeBillReleaseMsg) {
        if ( noticeBillReleaseMsg == null ) {
            return null;
        }

        InvMakeOutBackFillRequest invMakeOutBackFillRequest = new InvMakeOutBackFillRequest();

        invMakeOutBackFillRequest.setInvoiceOrigin( noticeBillReleaseMsg.getInvoiceOrigin() );
        invMakeOutBackFillRequest.setBatchNo( noticeBillReleaseMsg.getBatchNo() );
        invMakeOutBackFillRequest.setInvoiceId( noticeBillReleaseMsg.getInvoiceId() );
        invMakeOutBackFillRequest.setInvoiceNo( noticeBillReleaseMsg.getInvoiceNo() );
        invMakeOutBackFillRequest.setInvoiceCode( noticeBillReleaseMsg.getInvoiceCode() );

        map( noticeBillReleaseMsg, invMakeOutBackFillRequest );

        return invMakeOutBackFillRequest;
    }

    /**
     * Size and order are preserved. A null list yields null, and null elements yield null entries.
     */
    @Override
    public List<InvMakeOutBackFillRequest> mapToRequestList(List<NoticeBillReleaseMsg> noticeBillReleaseMsgList) {
        if ( noticeBillReleaseMsgList == null ) {
            return null;
        }

        List<InvMakeOutBackFillRequest> list = new ArrayList<InvMakeOutBackFillRequest>( noticeBillReleaseMsgList.size() );
        for ( NoticeBillReleaseMsg noticeBillReleaseMsg : noticeBillReleaseMsgList ) {
            list.add( mapToRequest( noticeBillReleaseMsg ) );
        }

        return list;
    }
}

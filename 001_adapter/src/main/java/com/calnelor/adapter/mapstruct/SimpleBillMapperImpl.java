/*
 * Copies five fields of a receipt BillMain into a new SimpleBillMain, singly or for a whole list.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.phoenix.bill.client.model.SimpleBillMain;
import com.calnelor.receipt.vo.BillMain;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class SimpleBillMapperImpl implements SimpleBillMapper {

    @Override
    public SimpleBillMain mapToSimpleBillResponse(BillMain billMain) {
        if ( billMain == null ) {
            return null;
        }

        SimpleBillMain simpleBillMain = new SimpleBillMain();

        // Four setters follow the renamed pairs, among them id into salesbillId and billNo into
        // salesbillNo. amountWithTax keeps its name.
        simpleBillMain.setAlreadyAmountWithTax( billMain.getAlreadyMakeAmountWithTax() );
        simpleBillMain.setAbandonFreezeAmountWithTax( billMain.getFreezeAmountWithTax() );
        simpleBillMain.setSalesbillId( billMain.getId() );
        simpleBillMain.setSalesbillNo( billMain.getBillNo() );
        simpleBillMain.setAmountWithTax( billMain.getAmountWithTax() );

        return simpleBillMain;
    }

    @Override
    public List<SimpleBillMain> mapToSimpleBillResponses(List<BillMain> billMains) {
        if ( billMains == null ) {
            return null;
        }

        // A null list gives null. Elements keep their order, and null elements become null
        // entries.
        List<SimpleBillMain> list = new ArrayList<SimpleBillMain>( billMains.size() );
        for ( BillMain billMain : billMains ) {
            list.add( mapToSimpleBillResponse( billMain ) );
        }

        return list;
    }
}

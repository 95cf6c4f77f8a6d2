/*
 * Copies the two amounts and the quantity of a SalesbillItem into a new SplitItem, for one item or
 * a list.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.phoenix.bill.client.model.SalesbillItem;
import com.calnelor.receipt.vo.SplitItem;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class SplitItemMapperImpl implements SplitItemMapper {

    @Override
    public SplitItem mapTo(SalesbillItem salesbillItem) {
        if ( salesbillItem == null ) {
            return null;
        }

        SplitItem splitItem = new SplitItem();

        // Only these three values are carried over; every other SplitItem field keeps the value a
        // new SplitItem starts with.
        splitItem.setAmountWithTax( salesbillItem.getAmountWithTax() );
        splitItem.setAmountWithoutTax( salesbillItem.getAmountWithoutTax() );
        splitItem.setQuantity( salesbillItem.getQuantity() );

        return splitItem;
    }

    @Override
    public List<SplitItem> mapToList(List<SalesbillItem> items) {
        if ( items == null ) {
            return null;
        }

        // A null list gives null. Otherwise results come in input order, and a null element gives
        // a null entry.
        List<SplitItem> list = new ArrayList<SplitItem>( items.size() );
        for ( SalesbillItem salesbillItem : items ) {
            list.add( mapTo( salesbillItem ) );
        }

        return list;
    }
}

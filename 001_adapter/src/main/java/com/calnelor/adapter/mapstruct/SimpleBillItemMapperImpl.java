/*
 * Copies seven fields of a receipt BillItem into a new SimpleBillItem, one item or a list at a
 * time, with nothing computed.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.phoenix.bill.client.model.SimpleBillItem;
import com.calnelor.receipt.vo.BillItem;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class SimpleBillItemMapperImpl implements SimpleBillItemMapper {

    @Override
    public SimpleBillItem mapToSimpleBillItem(BillItem billItem) {
        if ( billItem == null ) {
            return null;
        }

        SimpleBillItem simpleBillItem = new SimpleBillItem();

        // The first four setters carry the renamed pairs, such as freezeAmountWithTax into
        // abandonFreezeAmountWithTax and id into salesbillItemId. The last three share names on
        // both sides.
        simpleBillItem.setAlreayAmountWithTax( billItem.getAlreadyAmountWithTax() );
        simpleBillItem.setAbandonFreezeAmountWithTax( billItem.getFreezeAmountWithTax() );
        simpleBillItem.setSalesbillItemId( billItem.getId() );
        simpleBillItem.setSalesbillItemNo( billItem.getItemNo() );
        simpleBillItem.setAmountWithTax( billItem.getAmountWithTax() );
        simpleBillItem.setInnerPrepayAmountWithTax( billItem.getInnerPrepayAmountWithTax() );
        simpleBillItem.setInnerDiscountWithTax( billItem.getInnerDiscountWithTax() );

        return simpleBillItem;
    }

    @Override
    public List<SimpleBillItem> mapToSimpleBillItems(List<BillItem> billItems) {
        if ( billItems == null ) {
            return null;
        }

        // A null list gives null. Otherwise there is one entry per element in the same order, and
        // a null element gives a null entry.
        List<SimpleBillItem> list = new ArrayList<SimpleBillItem>( billItems.size() );
        for ( BillItem billItem : billItems ) {
            list.add( mapToSimpleBillItem( billItem ) );
        }

        return list;
    }
}

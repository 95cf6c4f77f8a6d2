/*
 * Implements the BillSource-to-BillSourceRelationship mapping as a Spring component through plain
 * getter-to-setter copies. The single-object method builds a new target and renames ids to
 * salesbill-prefixed names and Outer amounts to the Outter-spelled setters. The list method loops
 * over its input and calls the single-object method for each element, so both share one set of
 * rules. No state is kept between calls.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.phoenix.bill.client.model.BillSourceRelationship;
import com.calnelor.receipt.vo.BillSource;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class BillSourceRelationshipMapperImpl implements BillSourceRelationshipMapper {

    @Override
    public BillSourceRelationship mapToBillSourceRelationship(BillSource billSource) {
        // A null source yields null rather than an empty relationship, so callers must check the
        // result.
        if ( billSource == null ) {
            return null;
        }

        BillSourceRelationship billSourceRelationship = new BillSourceRelationship();

        // The source's own id becomes the relationship id, and the target and source bill ids,
        // item ids and numbers follow the same salesbill-prefixed renaming.
        billSourceRelationship.setSourceSalesbillRelId( billSource.getId() );
        billSourceRelationship.setTargetSalesbillId( billSource.getTargetBillId() );
        billSourceRelationship.setTargetSalesbillItemId( billSource.getTargetItemId() );
        billSourceRelationship.setSourceSalesbillId( billSource.getSourceBillId() );
        billSourceRelationship.setSalesbillNo( billSource.getBillNo() );
        billSourceRelationship.setSourceSalesbillItemId( billSource.getSourceItemId() );
        billSourceRelationship.setSourceSalesbillItemNo( billSource.getSourceItemNo() );
        // Outer discount and prepay amounts are read from Outer-spelled getters and written to
        // Outter-spelled setters, so a rename on either side has to be mirrored here.
        billSourceRelationship.setOutterDiscountWithTax( billSource.getOuterDiscountWithTax() );
        billSourceRelationship.setOutterDiscountWithoutTax( billSource.getOuterDiscountWithoutTax() );
        billSourceRelationship.setOutterDiscountTax( billSource.getOuterDiscountTax() );
        billSourceRelationship.setOutterPrepayAmountWithTax( billSource.getOuterPrepayAmountWithTax() );
        billSourceRelationship.setOutterPrepayAmountWithoutTax( billSource.getOuterPrepayAmountWithoutTax() );
        billSourceRelationship.setOutterPrepayAmountTax( billSource.getOuterPrepayAmountTax() );
        // The remaining values keep their names and pass through unchanged, with no rounding or
        // recomputation of the tax amounts.
        billSourceRelationship.setActionBatch( billSource.getActionBatch() );
        billSourceRelationship.setSourceTaxAmount( billSource.getSourceTaxAmount() );
        billSourceRelationship.setSourceAmountWithTax( billSource.getSourceAmountWithTax() );
        billSourceRelationship.setSourceAmountWithoutTax( billSource.getSourceAmountWithoutTax() );
        billSourceRelationship.setInnerPrepayAmountWithTax( billSource.getInnerPrepayAmountWithTax() );
        billSourceRelationship.setInnerPrepayAmountWithoutTax( billSource.getInnerPrepayAmountWithoutTax() );
        billSourceRelationship.setInnerPrepayAmountTax( billSource.getInnerPrepayAmountTax() );
        billSourceRelationship.setInnerDiscountWithTax( billSource.getInnerDiscountWithTax() );
        billSourceRelationship.setInnerDiscountWithoutTax( billSource.getInnerDiscountWithoutTax() );
        billSourceRelationship.setInnerDiscountTax( billSource.getInnerDiscountTax() );
        billSourceRelationship.setDeductions( billSource.getDeductions() );
        billSourceRelationship.setRelType( billSource.getRelType() );
        billSourceRelationship.setRelStatus( billSource.getRelStatus() );

        return billSourceRelationship;
    }

    @Override
    public List<BillSourceRelationship> mapToBillSourceRelationships(List<BillSource> billSources) {
        // A null list gives null, and an empty list gives an empty list.
        if ( billSources == null ) {
            return null;
        }

        // The list is sized to the input, so the result has the same length and order as
        // billSources.
        List<BillSourceRelationship> list = new ArrayList<BillSourceRelationship>( billSources.size() );
        for ( BillSource billSource : billSources ) {
            // Null elements map to null entries rather than being skipped, which keeps positions
            // aligned with the input.
            list.add( mapToBillSourceRelationship( billSource ) );
        }

        return list;
    }
}

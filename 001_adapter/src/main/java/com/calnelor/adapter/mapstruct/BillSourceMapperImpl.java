/*
 * Converts a list of receipt bill sources into bill client relationship objects, one per element
 * and in the same order, by copying each field through matching getters and setters. The list
 * method hands each element to the per-item method, and the class is registered as a Spring
 * component so it can be injected wherever the mapper interface is needed.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.phoenix.bill.client.model.BillSourceRelationship;
import com.calnelor.receipt.vo.BillSource;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class BillSourceMapperImpl implements BillSourceMapper {

    @Override
    public List<BillSourceRelationship> mapToBillSourceRelationShip(List<BillSource> billSources) {
        // A null input list yields null rather than an empty list, while an empty list yields an
        // empty list.
        if ( billSources == null ) {
            return null;
        }

        // Presizing to the input size avoids regrowth, and null elements stay as null entries, so
        // the output size always equals the input size.
        List<BillSourceRelationship> list = new ArrayList<BillSourceRelationship>( billSources.size() );
        for ( BillSource billSource : billSources ) {
            list.add( billSourceToBillSourceRelationship( billSource ) );
        }

        return list;
    }

    protected BillSourceRelationship billSourceToBillSourceRelationship(BillSource billSource) {
        if ( billSource == null ) {
            return null;
        }

        BillSourceRelationship billSourceRelationship = new BillSourceRelationship();

        // Values are assigned directly without conversion, so nulls in the source carry through
        // unchanged.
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
}

/*
 * Implements AutoBillRelationshipMapper by plain field copies from BillRelation into a new
 * AutoBillRelationship. The list method calls the single mapping once per element. Both methods
 * return null for null input, and nothing is converted or computed.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.phoenix.bill.client.model.AutoBillRelationship;
import com.calnelor.receipt.vo.BillRelation;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class AutoBillRelationshipMapperImpl implements AutoBillRelationshipMapper {

    @Override
    public AutoBillRelationship mapToAutoBillRelationship(BillRelation billRelation) {
        // A null relation gives a null result, and the list method keeps that null as an element.
        if ( billRelation == null ) {
            return null;
        }

        AutoBillRelationship autoBillRelationship = new AutoBillRelationship();

        // The source spells these fields "outer" and the target spells them "outter". All six
        // outer discount and prepay amounts are copied this way.
        autoBillRelationship.setOutterDiscountWithTax( billRelation.getOuterDiscountWithTax() );
        autoBillRelationship.setOutterDiscountWithoutTax( billRelation.getOuterDiscountWithoutTax() );
        autoBillRelationship.setOutterDiscountTax( billRelation.getOuterDiscountTax() );
        autoBillRelationship.setOutterPrepayAmountWithTax( billRelation.getOuterPrepayAmountWithTax() );
        autoBillRelationship.setOutterPrepayAmountWithoutTax( billRelation.getOuterPrepayAmountWithoutTax() );
        autoBillRelationship.setOutterPrepayAmountTax( billRelation.getOuterPrepayAmountTax() );
        // Renamed ids: originItemId, autoItemId and originBillId gain the SalesBill naming, and
        // billNo becomes salesBillNo.
        autoBillRelationship.setOriginSalesBillItemId( billRelation.getOriginItemId() );
        autoBillRelationship.setAutoSalesBillItemId( billRelation.getAutoItemId() );
        autoBillRelationship.setOriginSalesBillId( billRelation.getOriginBillId() );
        autoBillRelationship.setSalesBillNo( billRelation.getBillNo() );
        // From here on, source and target share field names, so these are direct copies.
        autoBillRelationship.setSourceTaxAmount( billRelation.getSourceTaxAmount() );
        autoBillRelationship.setSourceAmountWithTax( billRelation.getSourceAmountWithTax() );
        autoBillRelationship.setSourceAmountWithoutTax( billRelation.getSourceAmountWithoutTax() );
        autoBillRelationship.setInnerPrepayAmountWithTax( billRelation.getInnerPrepayAmountWithTax() );
        autoBillRelationship.setInnerPrepayAmountWithoutTax( billRelation.getInnerPrepayAmountWithoutTax() );
        autoBillRelationship.setInnerPrepayAmountTax( billRelation.getInnerPrepayAmountTax() );
        autoBillRelationship.setInnerDiscountWithTax( billRelation.getInnerDiscountWithTax() );
        autoBillRelationship.setInnerDiscountWithoutTax( billRelation.getInnerDiscountWithoutTax() );
        autoBillRelationship.setInnerDiscountTax( billRelation.getInnerDiscountTax() );
        // Deductions and batchNo are copied as the same reference or value that the getters
        // return, with no conversion.
        autoBillRelationship.setDeductions( billRelation.getDeductions() );
        autoBillRelationship.setBatchNo( billRelation.getBatchNo() );

        return autoBillRelationship;
    }

    @Override
    public List<AutoBillRelationship> mapToAutoBillRelationships(List<BillRelation> billRelations) {
        if ( billRelations == null ) {
            return null;
        }

        // The output list has the same size and order as the input, so index i still lines up with
        // billRelations.get(i).
        List<AutoBillRelationship> list = new ArrayList<AutoBillRelationship>( billRelations.size() );
        for ( BillRelation billRelation : billRelations ) {
            list.add( mapToAutoBillRelationship( billRelation ) );
        }

        return list;
    }
}

/*
 * Converts a receipt-side bill item into the billing client's BillItemExt, and fills that object's
 * extension fields from a second, receipt-side BillItemExt. mapToBillItemExt copies the direct
 * fields, turning amounts, quantity, tax rate and deductions into strings, then hands the
 * half-built target to the interface's map hook. mapToBillItemExtList applies it to each element
 * in turn. update is the other half: it overwrites the category names, ext1 to ext20 and the
 * special additions list on an existing target. Spring exposes the class as a bean under the
 * interface type.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.phoenix.bill.client.model.BillItemExt;
import com.calnelor.receipt.vo.BillItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class BillItemExtMapperImpl implements BillItemExtMapper {

    @Override
    public BillItemExt mapToBillItemExt(BillItem billItem) {
        if ( billItem == null ) {
            return null;
        }

        BillItemExt billItemExt = new BillItemExt();

        // Amounts are turned into text with toString, and only when present, so a null source
        // leaves the target field unset instead of holding the text "null". A value that prints as
        // 12.50 is stored as "12.50".
        if ( billItem.getOuterDiscountWithTax() != null ) {
            billItemExt.setOutterDiscountWithTax( billItem.getOuterDiscountWithTax().toString() );
        }
        if ( billItem.getOuterDiscountWithoutTax() != null ) {
            billItemExt.setOutterDiscountWithoutTax( billItem.getOuterDiscountWithoutTax().toString() );
        }
        if ( billItem.getOuterDiscountTax() != null ) {
            billItemExt.setOutterDiscountTax( billItem.getOuterDiscountTax().toString() );
        }
        // The id goes through String.valueOf under the same null guard, so an id of 42 becomes
        // "42" and a missing id stays unset.
        if ( billItem.getId() != null ) {
            billItemExt.setSalesbillItemId( String.valueOf( billItem.getId() ) );
        }
        // These fields are copied as they are, nulls included, because the source values are
        // already assignable to the target fields.
        billItemExt.setSalesbillItemNo( billItem.getItemNo() );
        billItemExt.setSplitCode( billItem.getSplitCode() );
        billItemExt.setInvoiceType( billItem.getInvoiceType() );
        billItemExt.setGoodsNoVer( billItem.getGoodsNoVer() );
        billItemExt.setItemCode( billItem.getItemCode() );
        billItemExt.setItemName( billItem.getItemName() );
        billItemExt.setItemShortName( billItem.getItemShortName() );
        billItemExt.setItemSpec( billItem.getItemSpec() );
        if ( billItem.getUnitPriceWithTax() != null ) {
            billItemExt.setUnitPriceWithTax( billItem.getUnitPriceWithTax().toString() );
        }
        if ( billItem.getUnitPrice() != null ) {
            billItemExt.setUnitPrice( billItem.getUnitPrice().toString() );
        }
        if ( billItem.getInnerDiscountWithTax() != null ) {
            billItemExt.setInnerDiscountWithTax( billItem.getInnerDiscountWithTax().toString() );
        }
        if ( billItem.getInnerDiscountWithoutTax() != null ) {
            billItemExt.setInnerDiscountWithoutTax( billItem.getInnerDiscountWithoutTax().toString() );
        }
        if ( billItem.getInnerDiscountTax() != null ) {
            billItemExt.setInnerDiscountTax( billItem.getInnerDiscountTax().toString() );
        }
        if ( billItem.getQuantity() != null ) {
            billItemExt.setQuantity( billItem.getQuantity().toString() );
        }
        billItemExt.setQuantityUnit( billItem.getQuantityUnit() );
        if ( billItem.getAmountWithTax() != null ) {
            billItemExt.setAmountWithTax( billItem.getAmountWithTax().toString() );
        }
        if ( billItem.getAmountWithoutTax() != null ) {
            billItemExt.setAmountWithoutTax( billItem.getAmountWithoutTax().toString() );
        }
        if ( billItem.getTaxAmount() != null ) {
            billItemExt.setTaxAmount( billItem.getTaxAmount().toString() );
        }
        if ( billItem.getTaxRate() != null ) {
            billItemExt.setTaxRate( billItem.getTaxRate().toString() );
        }
        billItemExt.setTaxPre( billItem.getTaxPre() );
        billItemExt.setTaxPreCon( billItem.getTaxPreCon() );
        billItemExt.setZeroTax( billItem.getZeroTax() );
        if ( billItem.getDeductions() != null ) {
            billItemExt.setDeductions( billItem.getDeductions().toString() );
        }
        billItemExt.setGoodsTaxNo( billItem.getGoodsTaxNo() );
        billItemExt.setTaxConvertCode( billItem.getTaxConvertCode() );
        billItemExt.setRemark( billItem.getRemark() );
        billItemExt.setItemTypeCode( billItem.getItemTypeCode() );
        billItemExt.setStatus( billItem.getStatus() );

        // The interface's map hook runs last, so it sees every field set above, and anything it
        // writes replaces those values.
        map( billItem, billItemExt );

        return billItemExt;
    }

    /**
     * Keeps order and size: each element yields exactly one entry, and a null element maps to a
     * null entry. A null list gives null, and an empty list gives an empty list.
     */
    @Override
    public List<BillItemExt> mapToBillItemExtList(List<BillItem> billItems) {
        if ( billItems == null ) {
            return null;
        }

        List<BillItemExt> list = new ArrayList<BillItemExt>( billItems.size() );
        for ( BillItem billItem : billItems ) {
            list.add( mapToBillItemExt( billItem ) );
        }

        return list;
    }

    /**
     * A null itemExt leaves the target untouched. Otherwise every field below is overwritten, so a
     * null in itemExt clears the matching target value.
     */
    @Override
    public void update(com.calnelor.receipt.vo.BillItemExt itemExt, BillItemExt billItemExt) {
        if ( itemExt == null ) {
            return;
        }

        // When the target already holds a list, it is cleared and refilled in place, so any holder
        // of that list sees the new entries; a null source list replaces it with null. When the
        // target has no list, a copy of the source list is stored, so later changes to the source
        // list do not reach the target. Both copies are shallow, so the inner maps are shared with
        // itemExt.
        if ( billItemExt.getSpecialAdditions() != null ) {
            List<Map<String, String>> list = itemExt.getSpecialAdditions();
            if ( list != null ) {
                billItemExt.getSpecialAdditions().clear();
                billItemExt.getSpecialAdditions().addAll( list );
            }
            else {
                billItemExt.setSpecialAdditions( null );
            }
        }
        else {
            List<Map<String, String>> list = itemExt.getSpecialAdditions();
            if ( list != null ) {
                billItemExt.setSpecialAdditions( new ArrayList<Map<String, String>>( list ) );
            }
        }
        billItemExt.setLargeCategoryName( itemExt.getLargeCategoryName() );
        billItemExt.setMedianCategoryName( itemExt.getMedianCategoryName() );
        billItemExt.setSmallCategoryName( itemExt.getSmallCategoryName() );
        billItemExt.setExt1( itemExt.getExt1() );
        billItemExt.setExt2( itemExt.getExt2() );
        billItemExt.setExt3( itemExt.getExt3() );
        billItemExt.setExt4( itemExt.getExt4() );
        billItemExt.setExt5( itemExt.getExt5() );
        billItemExt.setExt6( itemExt.getExt6() );
        billItemExt.setExt7( itemExt.getExt7() );
        billItemExt.setExt8( itemExt.getExt8() );
        billItemExt.setExt9( itemExt.getExt9() );
        billItemExt.setExt10( itemExt.getExt10() );
        billItemExt.setExt11( itemExt.getExt11() );
        billItemExt.setExt12( itemExt.getExt12() );
        billItemExt.setExt13( itemExt.getExt13() );
        billItemExt.setExt14( itemExt.getExt14() );
        billItemExt.setExt15( itemExt.getExt15() );
        billItemExt.setExt16( itemExt.getExt16() );
        billItemExt.setExt17( itemExt.getExt17() );
        billItemExt.setExt18( itemExt.getExt18() );
        billItemExt.setExt19( itemExt.getExt19() );
        billItemExt.setExt20( itemExt.getExt20() );
    }
}

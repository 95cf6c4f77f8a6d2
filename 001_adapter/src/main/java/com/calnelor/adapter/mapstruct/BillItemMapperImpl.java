/*
 * Converts client bill line items into receipt-side update items and extension objects, as a
 * Spring component with no fields of its own. map copies the plain fields, wraps each numeric
 * field in a BigDecimal, and as its last step hands the source and the filled target to
 * serializeBillItemExt. mapList applies map to every element of a list. billItemMapToExt
 * separately builds a BillItemExt from the three category names, the twenty ext fields and the
 * special additions.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.phoenix.bill.client.model.BillItem;
import com.calnelor.receipt.vo.BillItemExt;
import com.calnelor.receipt.vo.BillUpdateItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class BillItemMapperImpl implements BillItemMapper {

    @Override
    public BillUpdateItem map(BillItem billItem) {
        // A null item yields null rather than an empty update item, so callers of map must check
        // the result.
        if ( billItem == null ) {
            return null;
        }

        BillUpdateItem billUpdateItem = new BillUpdateItem();

        billUpdateItem.setInvoiceType( billItem.getInvoiceType() );
        billUpdateItem.setItemCode( billItem.getItemCode() );
        billUpdateItem.setItemName( billItem.getItemName() );
        billUpdateItem.setSplitCode( billItem.getSplitCode() );
        billUpdateItem.setItemTypeCode( billItem.getItemTypeCode() );
        billUpdateItem.setItemShortName( billItem.getItemShortName() );
        billUpdateItem.setItemSpec( billItem.getItemSpec() );
        // Each numeric value is converted only when present; a missing source value leaves the
        // target field null instead of passing null to the BigDecimal constructor, which would
        // throw a NullPointerException.
        if ( billItem.getUnitPriceWithTax() != null ) {
            billUpdateItem.setUnitPriceWithTax( new BigDecimal( billItem.getUnitPriceWithTax() ) );
        }
        if ( billItem.getUnitPrice() != null ) {
            billUpdateItem.setUnitPrice( new BigDecimal( billItem.getUnitPrice() ) );
        }
        if ( billItem.getQuantity() != null ) {
            billUpdateItem.setQuantity( new BigDecimal( billItem.getQuantity() ) );
        }
        billUpdateItem.setQuantityUnit( billItem.getQuantityUnit() );
        if ( billItem.getAmountWithTax() != null ) {
            billUpdateItem.setAmountWithTax( new BigDecimal( billItem.getAmountWithTax() ) );
        }
        if ( billItem.getAmountWithoutTax() != null ) {
            billUpdateItem.setAmountWithoutTax( new BigDecimal( billItem.getAmountWithoutTax() ) );
        }
        if ( billItem.getTaxAmount() != null ) {
            billUpdateItem.setTaxAmount( new BigDecimal( billItem.getTaxAmount() ) );
        }
        if ( billItem.getTaxRate() != null ) {
            billUpdateItem.setTaxRate( new BigDecimal( billItem.getTaxRate() ) );
        }
        billUpdateItem.setTaxPre( billItem.getTaxPre() );
        billUpdateItem.setTaxPreCon( billItem.getTaxPreCon() );
        billUpdateItem.setZeroTax( billItem.getZeroTax() );
        billUpdateItem.setGoodsTaxNo( billItem.getGoodsTaxNo() );
        billUpdateItem.setTaxConvertCode( billItem.getTaxConvertCode() );
        billUpdateItem.setGoodsNoVer( billItem.getGoodsNoVer() );
        billUpdateItem.setRemark( billItem.getRemark() );
        // Invoked only after every direct copy above, with the source item and the populated
        // target, just before the target is returned.
        serializeBillItemExt( billItem, billUpdateItem );

        return billUpdateItem;
    }

    @Override
    public List<BillUpdateItem> mapList(List<BillItem> billItems) {
        if ( billItems == null ) {
            return null;
        }

        // The list is presized to the input and filled in input order. A null element maps to a
        // null entry, an empty list gives an empty list, and a null list gives null.
        List<BillUpdateItem> list = new ArrayList<BillUpdateItem>( billItems.size() );
        for ( BillItem billItem : billItems ) {
            list.add( map( billItem ) );
        }

        return list;
    }

    @Override
    public BillItemExt billItemMapToExt(BillItem billItem) {
        if ( billItem == null ) {
            return null;
        }

        // Unlike map, this builds a standalone extension object from a separate group of source
        // fields and touches no BillUpdateItem.
        BillItemExt billItemExt = new BillItemExt();

        billItemExt.setLargeCategoryName( billItem.getLargeCategoryName() );
        billItemExt.setMedianCategoryName( billItem.getMedianCategoryName() );
        billItemExt.setSmallCategoryName( billItem.getSmallCategoryName() );
        billItemExt.setExt1( billItem.getExt1() );
        billItemExt.setExt2( billItem.getExt2() );
        billItemExt.setExt3( billItem.getExt3() );
        billItemExt.setExt4( billItem.getExt4() );
        billItemExt.setExt5( billItem.getExt5() );
        billItemExt.setExt6( billItem.getExt6() );
        billItemExt.setExt7( billItem.getExt7() );
        billItemExt.setExt8( billItem.getExt8() );
        billItemExt.setExt9( billItem.getExt9() );
        billItemExt.setExt10( billItem.getExt10() );
        billItemExt.setExt11( billItem.getExt11() );
        billItemExt.setExt12( billItem.getExt12() );
        billItemExt.setExt13( billItem.getExt13() );
        billItemExt.setExt14( billItem.getExt14() );
        billItemExt.setExt15( billItem.getExt15() );
        billItemExt.setExt16( billItem.getExt16() );
        billItemExt.setExt17( billItem.getExt17() );
        billItemExt.setExt18( billItem.getExt18() );
        billItemExt.setExt19( billItem.getExt19() );
        billItemExt.setExt20( billItem.getExt20() );
        // The special additions are copied into a new ArrayList, so adding or removing entries on
        // the result leaves the source list alone. Each map inside is still the same object as in
        // the source. A null list leaves the field unset.
        List<Map<String, String>> list = billItem.getSpecialAdditions();
        if ( list != null ) {
            billItemExt.setSpecialAdditions( new ArrayList<Map<String, String>>( list ) );
        }

        return billItemExt;
    }
}

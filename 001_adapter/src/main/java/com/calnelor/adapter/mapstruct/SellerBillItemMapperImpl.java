/*
 * Turns order and receipt line items into seller invoice BillItem objects, and fills an existing
 * BillItem from a BillItemExt. mapToBillItem reads an OrdSalesbillItemVO and toBillItem reads a
 * receipt BillItem. Both copy most fields, turn ids and amounts into strings, and end by passing
 * the source and the new item to map, which runs after every copy made here. The two list methods
 * only loop over the single-item methods in order. update copies the three category names and ext1
 * to ext20 onto a target the caller already holds, replacing what it had.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.phoenix.bill.client.model.OrdSalesbillItemVO;
import com.calnelor.receipt.vo.BillItemExt;
import com.calnelor.seller.invoice.client.model.BillItem;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class SellerBillItemMapperImpl implements SellerBillItemMapper {

    /**
     * Builds a new BillItem field by field from the VO. Plain values are copied as they are. Ids,
     * prices, discounts, quantity, amounts, tax rate and deductions are turned into their string
     * form, so a salesbillId of 1024 is stored as "1024".
     */
    @Override
    public BillItem mapToBillItem(OrdSalesbillItemVO vo) {
        // A null VO gives a null item, and map is not called.
        if ( vo == null ) {
            return null;
        }

        BillItem billItem = new BillItem();

        billItem.setInvoiceType( vo.getInvoiceType() );
        // Each conversion is guarded because String.valueOf on a null object yields the text
        // "null" and toString on null throws. With the guard, a null source value leaves the
        // target field unset instead.
        if ( vo.getSalesbillItemId() != null ) {
            billItem.setSalesbillItemId( String.valueOf( vo.getSalesbillItemId() ) );
        }
        if ( vo.getSalesbillId() != null ) {
            billItem.setSalesbillId( String.valueOf( vo.getSalesbillId() ) );
        }
        billItem.setSalesbillNo( vo.getSalesbillNo() );
        billItem.setSalesbillItemNo( vo.getSalesbillItemNo() );
        billItem.setBatchNo( vo.getBatchNo() );
        billItem.setItemCode( vo.getItemCode() );
        billItem.setItemName( vo.getItemName() );
        billItem.setItemShortName( vo.getItemShortName() );
        billItem.setItemSpec( vo.getItemSpec() );
        if ( vo.getUnitPriceWithTax() != null ) {
            billItem.setUnitPriceWithTax( vo.getUnitPriceWithTax().toString() );
        }
        if ( vo.getUnitPrice() != null ) {
            billItem.setUnitPrice( vo.getUnitPrice().toString() );
        }
        if ( vo.getOutterDiscountWithTax() != null ) {
            billItem.setOutterDiscountWithTax( String.valueOf( vo.getOutterDiscountWithTax() ) );
        }
        if ( vo.getOutterDiscountWithoutTax() != null ) {
            billItem.setOutterDiscountWithoutTax( String.valueOf( vo.getOutterDiscountWithoutTax() ) );
        }
        if ( vo.getOutterDiscountTax() != null ) {
            billItem.setOutterDiscountTax( String.valueOf( vo.getOutterDiscountTax() ) );
        }
        if ( vo.getInnerDiscountWithTax() != null ) {
            billItem.setInnerDiscountWithTax( vo.getInnerDiscountWithTax().toString() );
        }
        if ( vo.getInnerDiscountWithoutTax() != null ) {
            billItem.setInnerDiscountWithoutTax( vo.getInnerDiscountWithoutTax().toString() );
        }
        if ( vo.getInnerDiscountTax() != null ) {
            billItem.setInnerDiscountTax( vo.getInnerDiscountTax().toString() );
        }
        if ( vo.getQuantity() != null ) {
            billItem.setQuantity( vo.getQuantity().toString() );
        }
        billItem.setQuantityUnit( vo.getQuantityUnit() );
        if ( vo.getAmountWithTax() != null ) {
            billItem.setAmountWithTax( vo.getAmountWithTax().toString() );
        }
        if ( vo.getAmountWithoutTax() != null ) {
            billItem.setAmountWithoutTax( vo.getAmountWithoutTax().toString() );
        }
        if ( vo.getTaxAmount() != null ) {
            billItem.setTaxAmount( vo.getTaxAmount().toString() );
        }
        if ( vo.getTaxRate() != null ) {
            billItem.setTaxRate( vo.getTaxRate().toString() );
        }
        billItem.setTaxPre( vo.getTaxPre() );
        billItem.setTaxPreCon( vo.getTaxPreCon() );
        billItem.setZeroTax( vo.getZeroTax() );
        if ( vo.getDeductions() != null ) {
            billItem.setDeductions( vo.getDeductions().toString() );
        }
        billItem.setModifyMark( vo.getModifyMark() );
        billItem.setGoodsTaxNo( vo.getGoodsTaxNo() );
        billItem.setTaxConvertCode( vo.getTaxConvertCode() );
        billItem.setLargeCategoryName( vo.getLargeCategoryName() );
        billItem.setMedianCategoryName( vo.getMedianCategoryName() );
        billItem.setSmallCategoryName( vo.getSmallCategoryName() );
        // Category names and all twenty ext fields are taken straight from the VO here; toBillItem
        // sets none of them itself.
        billItem.setExt1( vo.getExt1() );
        billItem.setExt2( vo.getExt2() );
        billItem.setExt3( vo.getExt3() );
        billItem.setExt4( vo.getExt4() );
        billItem.setExt5( vo.getExt5() );
        billItem.setExt6( vo.getExt6() );
        billItem.setExt7( vo.getExt7() );
        billItem.setExt8( vo.getExt8() );
        billItem.setExt9( vo.getExt9() );
        billItem.setExt10( vo.getExt10() );
        billItem.setExt11( vo.getExt11() );
        billItem.setExt12( vo.getExt12() );
        billItem.setExt13( vo.getExt13() );
        billItem.setExt14( vo.getExt14() );
        billItem.setExt15( vo.getExt15() );
        billItem.setExt16( vo.getExt16() );
        billItem.setExt17( vo.getExt17() );
        billItem.setExt18( vo.getExt18() );
        billItem.setExt19( vo.getExt19() );
        billItem.setExt20( vo.getExt20() );
        billItem.setGoodsNoVer( vo.getGoodsNoVer() );
        billItem.setRemark( vo.getRemark() );
        billItem.setSplitCode( vo.getSplitCode() );
        billItem.setItemTypeCode( vo.getItemTypeCode() );
        // Origin arrives as text and is parsed to an int, so "3" becomes 3. A value such as "" or
        // "A1" throws NumberFormatException, and no item is returned.
        if ( vo.getOrigin() != null ) {
            billItem.setOrigin( Integer.parseInt( vo.getOrigin() ) );
        }
        billItem.setInnerPrepayAmountWithTax( vo.getInnerPrepayAmountWithTax() );
        billItem.setInnerPrepayAmountWithoutTax( vo.getInnerPrepayAmountWithoutTax() );
        billItem.setInnerPrepayAmountTax( vo.getInnerPrepayAmountTax() );
        billItem.setOutterPrepayAmountWithTax( vo.getOutterPrepayAmountWithTax() );
        billItem.setOutterPrepayAmountWithoutTax( vo.getOutterPrepayAmountWithoutTax() );
        billItem.setOutterPrepayAmountTax( vo.getOutterPrepayAmountTax() );

        // Runs after every copy above, so any field that map writes ends with map's value rather
        // than the one copied here.
        map(vo, billItem);

        return billItem;
    }

    /**
     * Returns null for a null list. Otherwise it returns a new list of the same size and order,
     * with one result per element. A null element becomes a null entry, because mapToBillItem
     * returns null for it.
     */
    @Override
    public List<BillItem> mapToBillItems(List<OrdSalesbillItemVO> ordSalesbillItemVOs) {
        if ( ordSalesbillItemVOs == null ) {
            return null;
        }

        List<BillItem> list = new ArrayList<BillItem>( ordSalesbillItemVOs.size() );
        for ( OrdSalesbillItemVO ordSalesbillItemVO : ordSalesbillItemVOs ) {
            list.add( mapToBillItem( ordSalesbillItemVO ) );
        }

        return list;
    }

    /**
     * Builds a BillItem from a receipt BillItem whose property names differ: id, itemNo, billId
     * and billNo feed the salesbill id and number fields, and the outer discounts feed the outter
     * discount fields. Modify mark, category names, ext fields and outer prepay amounts are not
     * copied here, so they hold only what map sets.
     */
    @Override
    public BillItem toBillItem(com.calnelor.receipt.vo.BillItem billItem) {
        if ( billItem == null ) {
            return null;
        }

        BillItem billItem1 = new BillItem();

        // As in mapToBillItem, ids and amounts become strings only when present, so a null id
        // leaves salesbillItemId unset.
        if ( billItem.getId() != null ) {
            billItem1.setSalesbillItemId( String.valueOf( billItem.getId() ) );
        }
        billItem1.setSalesbillItemNo( billItem.getItemNo() );
        if ( billItem.getBillId() != null ) {
            billItem1.setSalesbillId( String.valueOf( billItem.getBillId() ) );
        }
        billItem1.setSalesbillNo( billItem.getBillNo() );
        if ( billItem.getOuterDiscountWithTax() != null ) {
            billItem1.setOutterDiscountWithTax( billItem.getOuterDiscountWithTax().toString() );
        }
        if ( billItem.getOuterDiscountWithoutTax() != null ) {
            billItem1.setOutterDiscountWithoutTax( billItem.getOuterDiscountWithoutTax().toString() );
        }
        if ( billItem.getOuterDiscountTax() != null ) {
            billItem1.setOutterDiscountTax( billItem.getOuterDiscountTax().toString() );
        }
        billItem1.setInvoiceType( billItem.getInvoiceType() );
        billItem1.setBatchNo( billItem.getBatchNo() );
        billItem1.setItemCode( billItem.getItemCode() );
        billItem1.setItemName( billItem.getItemName() );
        billItem1.setItemShortName( billItem.getItemShortName() );
        billItem1.setItemSpec( billItem.getItemSpec() );
        if ( billItem.getUnitPriceWithTax() != null ) {
            billItem1.setUnitPriceWithTax( billItem.getUnitPriceWithTax().toString() );
        }
        if ( billItem.getUnitPrice() != null ) {
            billItem1.setUnitPrice( billItem.getUnitPrice().toString() );
        }
        if ( billItem.getInnerDiscountWithTax() != null ) {
            billItem1.setInnerDiscountWithTax( billItem.getInnerDiscountWithTax().toString() );
        }
        if ( billItem.getInnerDiscountWithoutTax() != null ) {
            billItem1.setInnerDiscountWithoutTax( billItem.getInnerDiscountWithoutTax().toString() );
        }
        if ( billItem.getInnerDiscountTax() != null ) {
            billItem1.setInnerDiscountTax( billItem.getInnerDiscountTax().toString() );
        }
        if ( billItem.getQuantity() != null ) {
            billItem1.setQuantity( billItem.getQuantity().toString() );
        }
        billItem1.setQuantityUnit( billItem.getQuantityUnit() );
        if ( billItem.getAmountWithTax() != null ) {
            billItem1.setAmountWithTax( billItem.getAmountWithTax().toString() );
        }
        if ( billItem.getAmountWithoutTax() != null ) {
            billItem1.setAmountWithoutTax( billItem.getAmountWithoutTax().toString() );
        }
        if ( billItem.getTaxAmount() != null ) {
            billItem1.setTaxAmount( billItem.getTaxAmount().toString() );
        }
        if ( billItem.getTaxRate() != null ) {
            billItem1.setTaxRate( billItem.getTaxRate().toString() );
        }
        billItem1.setTaxPre( billItem.getTaxPre() );
        billItem1.setTaxPreCon( billItem.getTaxPreCon() );
        billItem1.setZeroTax( billItem.getZeroTax() );
        if ( billItem.getDeductions() != null ) {
            billItem1.setDeductions( billItem.getDeductions().toString() );
        }
        billItem1.setGoodsTaxNo( billItem.getGoodsTaxNo() );
        billItem1.setTaxConvertCode( billItem.getTaxConvertCode() );
        billItem1.setGoodsNoVer( billItem.getGoodsNoVer() );
        billItem1.setRemark( billItem.getRemark() );
        billItem1.setSplitCode( billItem.getSplitCode() );
        billItem1.setItemTypeCode( billItem.getItemTypeCode() );
        // Origin is passed on without parsing, unlike the text origin of the VO.
        if ( billItem.getOrigin() != null ) {
            billItem1.setOrigin( billItem.getOrigin() );
        }
        billItem1.setInnerPrepayAmountWithTax( billItem.getInnerPrepayAmountWithTax() );
        billItem1.setInnerPrepayAmountWithoutTax( billItem.getInnerPrepayAmountWithoutTax() );
        billItem1.setInnerPrepayAmountTax( billItem.getInnerPrepayAmountTax() );

        // Called last for the same reason as in mapToBillItem: its writes are the ones that
        // remain.
        map(billItem, billItem1);

        return billItem1;
    }

    /**
     * Same contract as mapToBillItems: null in gives null out, order is kept, and null elements
     * map to null entries.
     */
    @Override
    public List<BillItem> toBillItems(List<com.calnelor.receipt.vo.BillItem> items) {
        if ( items == null ) {
            return null;
        }

        List<BillItem> list = new ArrayList<BillItem>( items.size() );
        for ( com.calnelor.receipt.vo.BillItem billItem : items ) {
            list.add( toBillItem( billItem ) );
        }

        return list;
    }

    /**
     * Copies the category names and ext1 to ext20 from itemExt onto target in place and returns
     * nothing. target must not be null when itemExt is not null. A null itemExt leaves target
     * untouched.
     */
    @Override
    public void update(BillItemExt itemExt, BillItem target) {
        if ( itemExt == null ) {
            return;
        }

        // Each set runs even when the source value is null, so a null value in itemExt clears that
        // field on target.
        target.setLargeCategoryName( itemExt.getLargeCategoryName() );
        target.setMedianCategoryName( itemExt.getMedianCategoryName() );
        target.setSmallCategoryName( itemExt.getSmallCategoryName() );
        target.setExt1( itemExt.getExt1() );
        target.setExt2( itemExt.getExt2() );
        target.setExt3( itemExt.getExt3() );
        target.setExt4( itemExt.getExt4() );
        target.setExt5( itemExt.getExt5() );
        target.setExt6( itemExt.getExt6() );
        target.setExt7( itemExt.getExt7() );
        target.setExt8( itemExt.getExt8() );
        target.setExt9( itemExt.getExt9() );
        target.setExt10( itemExt.getExt10() );
        target.setExt11( itemExt.getExt11() );
        target.setExt12( itemExt.getExt12() );
        target.setExt13( itemExt.getExt13() );
        target.setExt14( itemExt.getExt14() );
        target.setExt15( itemExt.getExt15() );
        target.setExt16( itemExt.getExt16() );
        target.setExt17( itemExt.getExt17() );
        target.setExt18( itemExt.getExt18() );
        target.setExt19( itemExt.getExt19() );
        target.setExt20( itemExt.getExt20() );
    }
}

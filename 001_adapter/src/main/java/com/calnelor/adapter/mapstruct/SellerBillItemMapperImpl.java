package com.calnelor.adapter.mapstruct;

import com.calnelor.phoenix.bill.client.model.OrdSalesbillItemVO;
import com.calnelor.receipt.vo.BillItemExt;
import com.calnelor.seller.invoice.client.model.BillItem;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Spring bean implementing SellerBillItemMapper; converts sales-bill item views and receipt bill
 * items into seller invoice BillItem objects, with numeric fields carried as strings.
 */
@Component
public class SellerBillItemMapperImpl implements SellerBillItemMapper {

    @Override
    public BillItem mapToBillItem(OrdSalesbillItemVO salesbillItemListVo) {
        // A null source yields null rather than an empty BillItem, so callers must null-check the
        // result.
        if ( salesbillItemListVo == null ) {
            return null;
        }

        BillItem billItem = new BillItem();

        billItem.setInvoiceType( salesbillItemListVo.getInvoiceType() );
        // Ids are copied as their String.valueOf text only when present; a null id leaves the
        // target field unset instead of becoming the text "null".
        if ( salesbillItemListVo.getSalesbillItemId() != null ) {
            billItem.setSalesbillItemId( String.valueOf( salesbillItemListVo.getSalesbillItemId() ) );
        }
        if ( salesbillItemListVo.getSalesbillId() != null ) {
            billItem.setSalesbillId( String.valueOf( salesbillItemListVo.getSalesbillId() ) );
        }
        billItem.setSalesbillNo( salesbillItemListVo.getSalesbillNo() );
        billItem.setSalesbillItemNo( salesbillItemListVo.getSalesbillItemNo() );
        billItem.setBatchNo( salesbillItemListVo.getBatchNo() );
        billItem.setItemCode( salesbillItemListVo.getItemCode() );
        billItem.setItemName( salesbillItemListVo.getItemName() );
        billItem.setItemShortName( salesbillItemListVo.getItemShortName() );
        billItem.setItemSpec( salesbillItemListVo.getItemSpec() );
        // Numeric amounts are rendered with toString, so the target receives the source's own
        // textual form, for example a value 12.50 arrives as "12.50".
        if ( salesbillItemListVo.getUnitPriceWithTax() != null ) {
            billItem.setUnitPriceWithTax( salesbillItemListVo.getUnitPriceWithTax().toString() );
        }
        if ( salesbillItemListVo.getUnitPrice() != null ) {
            billItem.setUnitPrice( salesbillItemListVo.getUnitPrice().toString() );
        }
        // Outer discounts use String.valueOf while the other amounts use toString; both give the
        // same text for a non-null value, and the null check above keeps null out of the target.
        if ( salesbillItemListVo.getOutterDiscountWithTax() != null ) {
            billItem.setOutterDiscountWithTax( String.valueOf( salesbillItemListVo.getOutterDiscountWithTax() ) );
        }
        if ( salesbillItemListVo.getOutterDiscountWithoutTax() != null ) {
            billItem.setOutterDiscountWithoutTax( String.valueOf( salesbillItemListVo.getOutterDiscountWithoutTax() ) );
        }
        if ( salesbillItemListVo.getOutterDiscountTax() != null ) {
            billItem.setOutterDiscountTax( String.valueOf( salesbillItemListVo.getOutterDiscountTax() ) );
        }
        if ( salesbillItemListVo.getInnerDiscountWithTax() != null ) {
            billItem.setInnerDiscountWithTax( salesbillItemListVo.getInnerDiscountWithTax().toString() );
        }
        if ( salesbillItemListVo.getInnerDiscountWithoutTax() != null ) {
            billItem.setInnerDiscountWithoutTax( salesbillItemListVo.getInnerDiscountWithoutTax().toString() );
        }
        if ( salesbillItemListVo.getInnerDiscountTax() != null ) {
            billItem.setInnerDiscountTax( salesbillItemListVo.getInnerDiscountTax().toString() );
        }
        // Quantity follows the same rule: unset on null, otherwise its toString text.
        if ( salesbillItemListVo.getQuantity() != null ) {
            billItem.setQuantity( salesbillItemListVo.getQuantity().toString() );
        }
        billItem.setQuantityUnit( salesbillItemListVo.getQuantityUnit() );
        if ( salesbillItemListVo.getAmountWithTax() != null ) {
            billItem.setAmountWithTax( salesbillItemListVo.getAmountWithTax().toString() );
        }
        if ( salesbillItemListVo.getAmountWithoutTax() != null ) {
            billItem.setAmountWithoutTax( salesbillItemListVo.getAmountWithoutTax().toString() );
        }
        if ( salesbillItemListVo.getTaxAmount() != null ) {
            billItem.setTaxAmount( salesbillItemListVo.getTaxAmount().toString() );
        }
        if ( salesbillItemListVo.getTaxRate() != null ) {
            billItem.setTaxRate( salesbillItemListVo.getTaxRate().toString() );
        }
        billItem.setTaxPre( salesbillItemListVo.getTaxPre() );
        billItem.setTaxPreCon( salesbillItemListVo.getTaxPreCon() );
        billItem.setZeroTax( salesbillItemListVo.getZeroTax() );
        // Deductions become text the same way; a null source leaves the target field untouched.
        if ( salesbillItemListVo.getDeductions() != null ) {
            billItem.setDeductions( salesbillItemListVo.getDeductions().toString() );
        }
        billItem.setModifyMark( salesbillItemListVo.getModifyMark() );
        billItem.setGoodsTaxNo( salesbillItemListVo.getGoodsTaxNo() );
        billItem.setTaxConvertCode( salesbillItemListVo.getTaxConvertCode() );
        billItem.setLargeCategoryName( salesbillItemListVo.getLargeCategoryName() );
        billItem.setMedianCategoryName( salesbillItemListVo.getMedianCategoryName() );
        billItem.setSmallCategoryName( salesbillItemListVo.getSmallCategoryName() );
        billItem.setExt1( salesbillItemListVo.getExt1() );
        billItem.setExt2( salesbillItemListVo.getExt2() );
        billItem.setExt3( salesbillItemListVo.getExt3() );
        billItem.setExt4( salesbillItemListVo.getExt4() );
        billItem.setExt5( salesbillItemListVo.getExt5() );
        billItem.setExt6( salesbillItemListVo.getExt6() );
        billItem.setExt7( salesbillItemListVo.getExt7() );
        billItem.setExt8( salesbillItemListVo.getExt8() );
        billItem.setExt9( salesbillItemListVo.getExt9() );
        billItem.setExt10( salesbillItemListVo.getExt10() );
        billItem.setExt11( salesbillItemListVo.getExt11() );
        billItem.setExt12( salesbillItemListVo.getExt12() );
        billItem.setExt13( salesbillItemListVo.getExt13() );
        billItem.setExt14( salesbillItemListVo.getExt14() );
        billItem.setExt15( salesbillItemListVo.getExt15() );
        billItem.setExt16( salesbillItemListVo.getExt16() );
        billItem.setExt17( salesbillItemListVo.getExt17() );
        billItem.setExt18( salesbillItemListVo.getExt18() );
        billItem.setExt19( salesbillItemListVo.getExt19() );
        billItem.setExt20( salesbillItemListVo.getExt20() );
        billItem.setGoodsNoVer( salesbillItemListVo.getGoodsNoVer() );
        billItem.setRemark( salesbillItemListVo.getRemark() );
        billItem.setSplitCode( salesbillItemListVo.getSplitCode() );
        billItem.setItemTypeCode( salesbillItemListVo.getItemTypeCode() );
        // Origin arrives as text and is parsed to an int; a non-numeric value such as "A" throws
        // NumberFormatException and aborts the whole mapping.
        if ( salesbillItemListVo.getOrigin() != null ) {
            billItem.setOrigin( Integer.parseInt( salesbillItemListVo.getOrigin() ) );
        }
        // Prepay amounts are assigned directly with no conversion, so these fields keep whatever
        // type and value the source holds, null included.
        billItem.setInnerPrepayAmountWithTax( salesbillItemListVo.getInnerPrepayAmountWithTax() );
        billItem.setInnerPrepayAmountWithoutTax( salesbillItemListVo.getInnerPrepayAmountWithoutTax() );
        billItem.setInnerPrepayAmountTax( salesbillItemListVo.getInnerPrepayAmountTax() );
        billItem.setOutterPrepayAmountWithTax( salesbillItemListVo.getOutterPrepayAmountWithTax() );
        billItem.setOutterPrepayAmountWithoutTax( salesbillItemListVo.getOutterPrepayAmountWithoutTax() );
        billItem.setOutterPrepayAmountTax( salesbillItemListVo.getOutterPrepayAmountTax() );

        // The after-mapping hook runs last, so anything it sets replaces the values assigned
        // above, including the category names and ext fields.
        map(salesbillItemListVo, billItem);

        return billItem;
    }

    /**
     * Maps each element in order; a null list yields null, an empty list yields an empty list, and
     * a null element becomes a null entry.
     */
    @Override
    public List<BillItem> mapToBillItems(List<OrdSalesbillItemVO> salesbillItemListVo) {
        if ( salesbillItemListVo == null ) {
            return null;
        }

        List<BillItem> list = new ArrayList<BillItem>( salesbillItemListVo.size() );
        for ( OrdSalesbillItemVO ordSalesbillItemVO : salesbillItemListVo ) {
            list.add( mapToBillItem( ordSalesbillItemVO ) );
        }

        return list;
    }

    /**
     * Converts a receipt BillItem into the seller BillItem, renaming id, itemNo, billId and billNo
     * to their salesbill counterparts and rendering numbers as text.
     */
    @Override
    public BillItem toBillItem(com.calnelor.receipt.vo.BillItem billItem) {
        if ( billItem == null ) {
            return null;
        }

        BillItem billItem1 = new BillItem();

        // The id is carried as its text only when present, for example id 42 becomes "42".
        if ( billItem.getId() != null ) {
            billItem1.setSalesbillItemId( String.valueOf( billItem.getId() ) );
        }
        billItem1.setSalesbillItemNo( billItem.getItemNo() );
        if ( billItem.getBillId() != null ) {
            billItem1.setSalesbillId( String.valueOf( billItem.getBillId() ) );
        }
        billItem1.setSalesbillNo( billItem.getBillNo() );
        // The source's outer discounts map to the target's outter-spelled setters.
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
        // Origin is already the target's type here, so it is assigned without parsing.
        if ( billItem.getOrigin() != null ) {
            billItem1.setOrigin( billItem.getOrigin() );
        }
        // Only inner prepay amounts are copied in this path; outer prepay fields stay at their
        // defaults unless the hook below sets them.
        billItem1.setInnerPrepayAmountWithTax( billItem.getInnerPrepayAmountWithTax() );
        billItem1.setInnerPrepayAmountWithoutTax( billItem.getInnerPrepayAmountWithoutTax() );
        billItem1.setInnerPrepayAmountTax( billItem.getInnerPrepayAmountTax() );

        // Runs after all direct assignments, so values it writes take precedence.
        map(billItem, billItem1);

        return billItem1;
    }

    /**
     * Preserves input order and size; null input returns null and null elements map to null.
     */
    @Override
    public List<BillItem> toBillItems(List<com.calnelor.receipt.vo.BillItem> billItem) {
        if ( billItem == null ) {
            return null;
        }

        List<BillItem> list = new ArrayList<BillItem>( billItem.size() );
        for ( com.calnelor.receipt.vo.BillItem billItem1 : billItem ) {
            list.add( toBillItem( billItem1 ) );
        }

        return list;
    }

    /**
     * Copies category names and ext1 to ext20 from the extension onto an existing item,
     * overwriting existing values even with nulls. A null extension leaves the item unchanged; a
     * null target with a non-null extension throws NullPointerException.
     */
    @Override
    public void update(BillItemExt itemExt, BillItem itemVO) {
        if ( itemExt == null ) {
            return;
        }

        itemVO.setLargeCategoryName( itemExt.getLargeCategoryName() );
        itemVO.setMedianCategoryName( itemExt.getMedianCategoryName() );
        itemVO.setSmallCategoryName( itemExt.getSmallCategoryName() );
        itemVO.setExt1( itemExt.getExt1() );
        itemVO.setExt2( itemExt.getExt2() );
        itemVO.setExt3( itemExt.getExt3() );
        itemVO.setExt4( itemExt.getExt4() );
        itemVO.setExt5( itemExt.getExt5() );
        itemVO.setExt6( itemExt.getExt6() );
        itemVO.setExt7( itemExt.getExt7() );
        itemVO.setExt8( itemExt.getExt8() );
        itemVO.setExt9( itemExt.getExt9() );
        itemVO.setExt10( itemExt.getExt10() );
        itemVO.setExt11( itemExt.getExt11() );
        itemVO.setExt12( itemExt.getExt12() );
        itemVO.setExt13( itemExt.getExt13() );
        itemVO.setExt14( itemExt.getExt14() );
        itemVO.setExt15( itemExt.getExt15() );
        itemVO.setExt16( itemExt.getExt16() );
        itemVO.setExt17( itemExt.getExt17() );
        itemVO.setExt18( itemExt.getExt18() );
        itemVO.setExt19( itemExt.getExt19() );
        itemVO.setExt20( itemExt.getExt20() );
    }
}

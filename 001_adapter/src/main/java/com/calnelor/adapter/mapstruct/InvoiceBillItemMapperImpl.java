/*
 * Converts receipt BillItem records into InvoiceBillItem client models, as a Spring bean that
 * implements InvoiceBillItemMapper. mapToInvoiceBillItem copies each field one to one and renames
 * the identity fields to their salesbill counterparts. It also turns user values into text and
 * converts time values through DateUtils.parse, then passes source and target to map as a last
 * step. mapToInvoiceBillItems runs that single conversion over a list. update overlays category,
 * customer, lock and extension fields from a BillItemExt onto a target that already exists.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.adapter.utils.DateUtils;
import com.calnelor.phoenix.bill.client.model.InvoiceBillItem;
import com.calnelor.receipt.vo.BillItem;
import com.calnelor.receipt.vo.BillItemExt;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class InvoiceBillItemMapperImpl implements InvoiceBillItemMapper {

    @Override
    public InvoiceBillItem mapToInvoiceBillItem(BillItem billItem) {
        // A null source yields a null result rather than an empty InvoiceBillItem, so callers must
        // check the return value.
        if ( billItem == null ) {
            return null;
        }

        InvoiceBillItem invoiceBillItem = new InvoiceBillItem();

        // The target setters spelled Outter receive the source's Outer discount and prepay values,
        // including the tax-only parts.
        invoiceBillItem.setOutterDiscountWithTax( billItem.getOuterDiscountWithTax() );
        invoiceBillItem.setOutterDiscountWithoutTax( billItem.getOuterDiscountWithoutTax() );
        invoiceBillItem.setOutterDiscountTax( billItem.getOuterDiscountTax() );
        invoiceBillItem.setOutterPrepayAmountWithTax( billItem.getOuterPrepayAmountWithTax() );
        invoiceBillItem.setOutterPrepayAmountWithoutTax( billItem.getOuterPrepayAmountWithoutTax() );
        invoiceBillItem.setOutterPrepayAmountTax( billItem.getOuterPrepayAmountTax() );
        // Identity fields change names here: the item's id becomes salesbillItemId, billId becomes
        // salesbillId, billNo becomes salesbillNo and itemNo becomes salesbillItemNo.
        invoiceBillItem.setSalesbillItemId( billItem.getId() );
        invoiceBillItem.setSalesbillId( billItem.getBillId() );
        invoiceBillItem.setSalesbillNo( billItem.getBillNo() );
        invoiceBillItem.setSalesbillItemNo( billItem.getItemNo() );
        invoiceBillItem.setBatchNo( billItem.getBatchNo() );
        invoiceBillItem.setItemCode( billItem.getItemCode() );
        invoiceBillItem.setItemName( billItem.getItemName() );
        invoiceBillItem.setSplitCode( billItem.getSplitCode() );
        invoiceBillItem.setItemTypeCode( billItem.getItemTypeCode() );
        invoiceBillItem.setItemShortName( billItem.getItemShortName() );
        invoiceBillItem.setItemSpec( billItem.getItemSpec() );
        invoiceBillItem.setUnitPriceWithTax( billItem.getUnitPriceWithTax() );
        invoiceBillItem.setUnitPrice( billItem.getUnitPrice() );
        invoiceBillItem.setInnerDiscountWithTax( billItem.getInnerDiscountWithTax() );
        invoiceBillItem.setInnerDiscountWithoutTax( billItem.getInnerDiscountWithoutTax() );
        invoiceBillItem.setInnerDiscountTax( billItem.getInnerDiscountTax() );
        invoiceBillItem.setInnerPrepayAmountWithTax( billItem.getInnerPrepayAmountWithTax() );
        invoiceBillItem.setInnerPrepayAmountWithoutTax( billItem.getInnerPrepayAmountWithoutTax() );
        invoiceBillItem.setInnerPrepayAmountTax( billItem.getInnerPrepayAmountTax() );
        invoiceBillItem.setQuantity( billItem.getQuantity() );
        invoiceBillItem.setQuantityUnit( billItem.getQuantityUnit() );
        invoiceBillItem.setAmountWithTax( billItem.getAmountWithTax() );
        invoiceBillItem.setAmountWithoutTax( billItem.getAmountWithoutTax() );
        invoiceBillItem.setTaxAmount( billItem.getTaxAmount() );
        invoiceBillItem.setAlreadyAmountWithTax( billItem.getAlreadyAmountWithTax() );
        invoiceBillItem.setAlreadyAmountWithoutTax( billItem.getAlreadyAmountWithoutTax() );
        invoiceBillItem.setAlreadyTaxAmount( billItem.getAlreadyTaxAmount() );
        invoiceBillItem.setTaxRate( billItem.getTaxRate() );
        invoiceBillItem.setTaxPre( billItem.getTaxPre() );
        invoiceBillItem.setTaxPreCon( billItem.getTaxPreCon() );
        invoiceBillItem.setZeroTax( billItem.getZeroTax() );
        invoiceBillItem.setDeductions( billItem.getDeductions() );
        invoiceBillItem.setStatus( billItem.getStatus() );
        invoiceBillItem.setGoodsTaxNo( billItem.getGoodsTaxNo() );
        invoiceBillItem.setTaxConvertCode( billItem.getTaxConvertCode() );
        // The null check leaves createUser unset when the source has none, since String.valueOf on
        // a null object reference would store the text null; a present value is stored as its text
        // form, so a value printing as 42 becomes "42".
        if ( billItem.getCreateUser() != null ) {
            invoiceBillItem.setCreateUser( String.valueOf( billItem.getCreateUser() ) );
        }
        if ( billItem.getUpdateUser() != null ) {
            invoiceBillItem.setUpdateUser( String.valueOf( billItem.getUpdateUser() ) );
        }
        invoiceBillItem.setOrigin( billItem.getOrigin() );
        invoiceBillItem.setSysOrgId( billItem.getSysOrgId() );
        invoiceBillItem.setGoodsNoVer( billItem.getGoodsNoVer() );
        invoiceBillItem.setRuleId( billItem.getRuleId() );
        invoiceBillItem.setRemark( billItem.getRemark() );
        // Both timestamps are converted by DateUtils.parse rather than copied directly, so its
        // handling of a null or unparseable source value decides what the target holds.
        invoiceBillItem.setCreateTime( DateUtils.parse(billItem.getCreateTime()) );
        invoiceBillItem.setUpdateTime( DateUtils.parse(billItem.getUpdateTime()) );

        // map runs only after every field above has been set, so any value it writes to
        // invoiceBillItem wins over the direct copies; moving it earlier would let those copies
        // overwrite its results.
        map( billItem, invoiceBillItem );

        return invoiceBillItem;
    }

    /**
     * A null list maps to null and an empty list to an empty ArrayList; order is kept, and a null
     * element becomes a null entry because mapToInvoiceBillItem returns null for it.
     */
    @Override
    public List<InvoiceBillItem> mapToInvoiceBillItems(List<BillItem> billItems) {
        if ( billItems == null ) {
            return null;
        }

        // Pre-sized to the source size, since exactly one output is added per input element.
        List<InvoiceBillItem> list = new ArrayList<InvoiceBillItem>( billItems.size() );
        for ( BillItem billItem : billItems ) {
            list.add( mapToInvoiceBillItem( billItem ) );
        }

        return list;
    }

    /**
     * Copies every listed field of itemExt onto invoiceBillItem, null values included, so an unset
     * ext field clears whatever the target held; fields not listed here are left untouched.
     */
    @Override
    public void update(BillItemExt itemExt, InvoiceBillItem invoiceBillItem) {
        // A null itemExt leaves the target unchanged; invoiceBillItem itself is never
        // null-checked, so it must be non-null whenever itemExt is.
        if ( itemExt == null ) {
            return;
        }

        invoiceBillItem.setLockFlag( itemExt.getLockFlag() );
        invoiceBillItem.setLargeCategoryName( itemExt.getLargeCategoryName() );
        invoiceBillItem.setMedianCategoryName( itemExt.getMedianCategoryName() );
        invoiceBillItem.setSmallCategoryName( itemExt.getSmallCategoryName() );
        invoiceBillItem.setCustomerNo( itemExt.getCustomerNo() );
        invoiceBillItem.setExt1( itemExt.getExt1() );
        invoiceBillItem.setExt2( itemExt.getExt2() );
        invoiceBillItem.setExt3( itemExt.getExt3() );
        invoiceBillItem.setExt5( itemExt.getExt5() );
        invoiceBillItem.setExt4( itemExt.getExt4() );
        invoiceBillItem.setExt6( itemExt.getExt6() );
        invoiceBillItem.setExt7( itemExt.getExt7() );
        invoiceBillItem.setExt8( itemExt.getExt8() );
        invoiceBillItem.setExt9( itemExt.getExt9() );
        invoiceBillItem.setExt10( itemExt.getExt10() );
        invoiceBillItem.setExt11( itemExt.getExt11() );
        invoiceBillItem.setExt12( itemExt.getExt12() );
        invoiceBillItem.setExt13( itemExt.getExt13() );
        invoiceBillItem.setExt14( itemExt.getExt14() );
        invoiceBillItem.setExt15( itemExt.getExt15() );
        invoiceBillItem.setExt16( itemExt.getExt16() );
        invoiceBillItem.setExt17( itemExt.getExt17() );
        invoiceBillItem.setExt18( itemExt.getExt18() );
        invoiceBillItem.setExt19( itemExt.getExt19() );
        invoiceBillItem.setExt20( itemExt.getExt20() );
    }
}

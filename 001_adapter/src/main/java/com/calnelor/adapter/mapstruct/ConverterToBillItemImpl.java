/*
 * Implements the salesbill item mapping as a Spring component. mapToBillItem copies the entity's
 * identity, amount, tax and audit fields into a new BillItem and formats the create and update
 * times. It then calls the interface's default map hook, which calls mapToBillItemExt on the same
 * entity and stores the result as extendJson. mapToBillItems repeats mapToBillItem for each
 * element. mapToBillItemExt can also be called alone to pull just the lock flag, customer number,
 * category names and numbered ext fields. None of the three methods keeps state between calls.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.adapter.utils.DateUtils;
import com.calnelor.phoenix.bill.repository.model.OrdSalesbillItemEntity;
import com.calnelor.receipt.vo.BillItem;
import com.calnelor.receipt.vo.BillItemExt;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class ConverterToBillItemImpl implements ConverterToBillItem {

    @Override
    public BillItem mapToBillItem(OrdSalesbillItemEntity convertItem) {
        // A null entity returns null before the hook runs, so no extension map is built for it.
        if ( convertItem == null ) {
            return null;
        }

        BillItem billItem = new BillItem();

        // Outer discount and prepay amounts are read from the Outter-spelled entity getters into
        // the Outer-spelled BillItem setters.
        billItem.setOuterDiscountWithTax( convertItem.getOutterDiscountWithTax() );
        billItem.setOuterDiscountWithoutTax( convertItem.getOutterDiscountWithoutTax() );
        billItem.setOuterDiscountTax( convertItem.getOutterDiscountTax() );
        billItem.setOuterPrepayAmountWithTax( convertItem.getOutterPrepayAmountWithTax() );
        billItem.setOuterPrepayAmountWithoutTax( convertItem.getOutterPrepayAmountWithoutTax() );
        billItem.setOuterPrepayAmountTax( convertItem.getOutterPrepayAmountTax() );
        // The salesbill-prefixed entity ids and numbers become the plain id, itemNo, billId and
        // billNo.
        billItem.setId( convertItem.getSalesbillItemId() );
        billItem.setItemNo( convertItem.getSalesbillItemNo() );
        billItem.setBillId( convertItem.getSalesbillId() );
        billItem.setBillNo( convertItem.getSalesbillNo() );
        // The three freeze amounts (with tax, without tax and tax) are taken from the entity's
        // abandon-freeze counterparts.
        billItem.setFreezeAmountWithTax( convertItem.getAbandonFreezeAmountWithTax() );
        billItem.setFreezeAmountWithoutTax( convertItem.getAbandonFreezeAmountWithoutTax() );
        billItem.setFreezeAmountTaxAmount( convertItem.getAbandonFreezeAmountTaxAmount() );
        // From here on, fields share names on both sides and pass through unchanged. Amounts such
        // as amountWithTax, taxAmount and the already-amounts are not recomputed or checked
        // against each other.
        billItem.setBatchNo( convertItem.getBatchNo() );
        billItem.setRuleId( convertItem.getRuleId() );
        billItem.setBusinessBillType( convertItem.getBusinessBillType() );
        billItem.setInvoiceType( convertItem.getInvoiceType() );
        billItem.setItemCode( convertItem.getItemCode() );
        billItem.setItemName( convertItem.getItemName() );
        billItem.setSplitCode( convertItem.getSplitCode() );
        billItem.setItemTypeCode( convertItem.getItemTypeCode() );
        billItem.setItemShortName( convertItem.getItemShortName() );
        billItem.setItemSpec( convertItem.getItemSpec() );
        billItem.setUnitPriceWithTax( convertItem.getUnitPriceWithTax() );
        billItem.setUnitPrice( convertItem.getUnitPrice() );
        billItem.setInnerDiscountWithTax( convertItem.getInnerDiscountWithTax() );
        billItem.setInnerDiscountWithoutTax( convertItem.getInnerDiscountWithoutTax() );
        billItem.setInnerDiscountTax( convertItem.getInnerDiscountTax() );
        billItem.setInnerPrepayAmountWithTax( convertItem.getInnerPrepayAmountWithTax() );
        billItem.setInnerPrepayAmountWithoutTax( convertItem.getInnerPrepayAmountWithoutTax() );
        billItem.setInnerPrepayAmountTax( convertItem.getInnerPrepayAmountTax() );
        billItem.setQuantity( convertItem.getQuantity() );
        billItem.setQuantityUnit( convertItem.getQuantityUnit() );
        billItem.setAmountWithTax( convertItem.getAmountWithTax() );
        billItem.setAmountWithoutTax( convertItem.getAmountWithoutTax() );
        billItem.setTaxAmount( convertItem.getTaxAmount() );
        billItem.setAlreadyAmountWithTax( convertItem.getAlreadyAmountWithTax() );
        billItem.setAlreadyAmountWithoutTax( convertItem.getAlreadyAmountWithoutTax() );
        billItem.setAlreadyTaxAmount( convertItem.getAlreadyTaxAmount() );
        billItem.setTaxRate( convertItem.getTaxRate() );
        billItem.setTaxPre( convertItem.getTaxPre() );
        billItem.setTaxPreCon( convertItem.getTaxPreCon() );
        billItem.setZeroTax( convertItem.getZeroTax() );
        billItem.setDeductions( convertItem.getDeductions() );
        billItem.setStatus( convertItem.getStatus() );
        billItem.setGoodsTaxNo( convertItem.getGoodsTaxNo() );
        billItem.setTaxConvertCode( convertItem.getTaxConvertCode() );
        billItem.setGoodsNoVer( convertItem.getGoodsNoVer() );
        billItem.setCreateUser( convertItem.getCreateUser() );
        billItem.setUpdateUser( convertItem.getUpdateUser() );
        billItem.setOrigin( convertItem.getOrigin() );
        billItem.setSysOrgId( convertItem.getSysOrgId() );
        billItem.setSellerTenantId( convertItem.getSellerTenantId() );
        billItem.setPurchaserTenantId( convertItem.getPurchaserTenantId() );
        billItem.setRemark( convertItem.getRemark() );
        billItem.setSpecialItemType( convertItem.getSpecialItemType() );
        // Both timestamps go through DateUtils.format, so BillItem receives formatted values
        // rather than the entity's raw times.
        billItem.setCreateTime( DateUtils.format( convertItem.getCreateTime() ) );
        billItem.setUpdateTime( DateUtils.format( convertItem.getUpdateTime() ) );

        // This call runs last, after every field is set, so the extension map is built from the
        // same entity and attached to the finished item.
        map( convertItem, billItem );

        return billItem;
    }

    @Override
    public List<BillItem> mapToBillItems(List<OrdSalesbillItemEntity> convertItems) {
        // A null list yields null, and an empty list yields an empty list.
        if ( convertItems == null ) {
            return null;
        }

        // The list is presized to the input. Order and length match the input, and null elements
        // become null entries.
        List<BillItem> list = new ArrayList<BillItem>( convertItems.size() );
        for ( OrdSalesbillItemEntity ordSalesbillItemEntity : convertItems ) {
            list.add( mapToBillItem( ordSalesbillItemEntity ) );
        }

        return list;
    }

    @Override
    public BillItemExt mapToBillItemExt(OrdSalesbillItemEntity convertItem) {
        // Returns null for a null entity. mapToBillItem never reaches this with null, because it
        // returns earlier.
        if ( convertItem == null ) {
            return null;
        }

        BillItemExt billItemExt = new BillItemExt();

        // Only these lock, customer and category fields plus ext1 through ext20 go into the
        // extension view; every other field stays directly on BillItem.
        billItemExt.setLockFlag( convertItem.getLockFlag() );
        billItemExt.setCustomerNo( convertItem.getCustomerNo() );
        billItemExt.setLargeCategoryName( convertItem.getLargeCategoryName() );
        billItemExt.setMedianCategoryName( convertItem.getMedianCategoryName() );
        billItemExt.setSmallCategoryName( convertItem.getSmallCategoryName() );
        // ext1 to ext20 are copied one to one, and these same twenty fields feed the map that the
        // hook stores as extendJson.
        billItemExt.setExt1( convertItem.getExt1() );
        billItemExt.setExt2( convertItem.getExt2() );
        billItemExt.setExt3( convertItem.getExt3() );
        billItemExt.setExt4( convertItem.getExt4() );
        billItemExt.setExt5( convertItem.getExt5() );
        billItemExt.setExt6( convertItem.getExt6() );
        billItemExt.setExt7( convertItem.getExt7() );
        billItemExt.setExt8( convertItem.getExt8() );
        billItemExt.setExt9( convertItem.getExt9() );
        billItemExt.setExt10( convertItem.getExt10() );
        billItemExt.setExt11( convertItem.getExt11() );
        billItemExt.setExt12( convertItem.getExt12() );
        billItemExt.setExt13( convertItem.getExt13() );
        billItemExt.setExt14( convertItem.getExt14() );
        billItemExt.setExt15( convertItem.getExt15() );
        billItemExt.setExt16( convertItem.getExt16() );
        billItemExt.setExt17( convertItem.getExt17() );
        billItemExt.setExt18( convertItem.getExt18() );
        billItemExt.setExt19( convertItem.getExt19() );
        billItemExt.setExt20( convertItem.getExt20() );

        return billItemExt;
    }
}

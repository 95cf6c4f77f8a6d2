/*
 * Converts one BillConvertItem into the receipt module's BillItem and BillItemExt shapes, and
 * converts lists of items into lists of BillItem. mapToBillItem copies every field itself, renames
 * the sales-bill and abandon-freeze fields, and formats the two timestamps through DateUtils. It
 * then calls the map hook inherited from ReceiptBillItemMapper. mapToBillItems simply applies
 * mapToBillItem to each element. Every method returns null for a null argument rather than
 * throwing.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.adapter.utils.DateUtils;
import com.calnelor.adapter.vo.BillConvertItem;
import com.calnelor.receipt.vo.BillItem;
import com.calnelor.receipt.vo.BillItemExt;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean, so injecting ReceiptBillItemMapper resolves to this class.
 */
@Component
public class ReceiptBillItemMapperImpl implements ReceiptBillItemMapper {

    /**
     * Builds a new BillItem field by field; a null source yields null, and no field of the source
     * is modified.
     */
    @Override
    public BillItem mapToBillItem(BillConvertItem convertItem) {
        if (convertItem == null) {
            return null;
        }

        BillItem billItem = new BillItem();

        // The source getters are spelled "Outter" while the target setters are spelled "Outer", so
        // these six outer discount and prepay values only line up through these explicit calls,
        // not by matching names.
        billItem.setOuterDiscountWithTax(convertItem.getOutterDiscountWithTax());
        billItem.setOuterDiscountWithoutTax(convertItem.getOutterDiscountWithoutTax());
        billItem.setOuterDiscountTax(convertItem.getOutterDiscountTax());
        billItem.setOuterPrepayAmountWithTax(convertItem.getOutterPrepayAmountWithTax());
        billItem.setOuterPrepayAmountWithoutTax(convertItem.getOutterPrepayAmountWithoutTax());
        billItem.setOuterPrepayAmountTax(convertItem.getOutterPrepayAmountTax());
        // The source's salesbill id and number fields become the target's generic id, itemNo,
        // billId and billNo; a renamed getter on either side must be changed here too.
        billItem.setId(convertItem.getSalesbillItemId());
        billItem.setItemNo(convertItem.getSalesbillItemNo());
        billItem.setBillId(convertItem.getSalesbillId());
        billItem.setBillNo(convertItem.getSalesbillNo());
        // The source's abandon-freeze amounts fill the target's plain freeze amount fields.
        billItem.setFreezeAmountWithTax(convertItem.getAbandonFreezeAmountWithTax());
        billItem.setFreezeAmountWithoutTax(convertItem.getAbandonFreezeAmountWithoutTax());
        billItem.setFreezeAmountTaxAmount(convertItem.getAbandonFreezeAmountTaxAmount());
        billItem.setBatchNo(convertItem.getBatchNo());
        billItem.setRuleId(convertItem.getRuleId());
        billItem.setBusinessBillType(convertItem.getBusinessBillType());
        billItem.setInvoiceType(convertItem.getInvoiceType());
        billItem.setItemCode(convertItem.getItemCode());
        billItem.setItemName(convertItem.getItemName());
        billItem.setSplitCode(convertItem.getSplitCode());
        billItem.setItemTypeCode(convertItem.getItemTypeCode());
        billItem.setItemShortName(convertItem.getItemShortName());
        billItem.setItemSpec(convertItem.getItemSpec());
        billItem.setUnitPriceWithTax(convertItem.getUnitPriceWithTax());
        billItem.setUnitPrice(convertItem.getUnitPrice());
        billItem.setInnerDiscountWithTax(convertItem.getInnerDiscountWithTax());
        billItem.setInnerDiscountWithoutTax(convertItem.getInnerDiscountWithoutTax());
        billItem.setInnerDiscountTax(convertItem.getInnerDiscountTax());
        billItem.setInnerPrepayAmountWithTax(convertItem.getInnerPrepayAmountWithTax());
        billItem.setInnerPrepayAmountWithoutTax(convertItem.getInnerPrepayAmountWithoutTax());
        billItem.setInnerPrepayAmountTax(convertItem.getInnerPrepayAmountTax());
        billItem.setQuantity(convertItem.getQuantity());
        billItem.setQuantityUnit(convertItem.getQuantityUnit());
        billItem.setAmountWithTax(convertItem.getAmountWithTax());
        billItem.setAmountWithoutTax(convertItem.getAmountWithoutTax());
        billItem.setTaxAmount(convertItem.getTaxAmount());
        billItem.setAlreadyAmountWithTax(convertItem.getAlreadyAmountWithTax());
        billItem.setAlreadyAmountWithoutTax(convertItem.getAlreadyAmountWithoutTax());
        billItem.setAlreadyTaxAmount(convertItem.getAlreadyTaxAmount());
        billItem.setTaxRate(convertItem.getTaxRate());
        billItem.setTaxPre(convertItem.getTaxPre());
        billItem.setTaxPreCon(convertItem.getTaxPreCon());
        billItem.setZeroTax(convertItem.getZeroTax());
        billItem.setDeductions(convertItem.getDeductions());
        billItem.setStatus(convertItem.getStatus());
        billItem.setGoodsTaxNo(convertItem.getGoodsTaxNo());
        billItem.setTaxConvertCode(convertItem.getTaxConvertCode());
        billItem.setGoodsNoVer(convertItem.getGoodsNoVer());
        billItem.setCreateUser(convertItem.getCreateUser());
        billItem.setUpdateUser(convertItem.getUpdateUser());
        billItem.setOrigin(convertItem.getOrigin());
        billItem.setSysOrgId(convertItem.getSysOrgId());
        billItem.setSellerTenantId(convertItem.getSellerTenantId());
        billItem.setPurchaserTenantId(convertItem.getPurchaserTenantId());
        billItem.setRemark(convertItem.getRemark());
        billItem.setSpecialItemType(convertItem.getSpecialItemType());
        // Timestamps are passed through DateUtils.format, so BillItem receives the formatted value
        // rather than the raw source value; what a null time becomes depends on DateUtils.format.
        billItem.setCreateTime(DateUtils.format(convertItem.getCreateTime()));
        billItem.setUpdateTime(DateUtils.format(convertItem.getUpdateTime()));
        // The hook runs only after every direct field is set, so anything it writes sees a fully
        // populated billItem and can replace values assigned above; moving this call earlier would
        // let those assignments overwrite its results.
        map( convertItem, billItem );

        return billItem;
    }

    /**
     * A null list gives null, and an empty list gives an empty list. Order is preserved, and the
     * result is sized to the input. A null element becomes a null entry, because mapToBillItem
     * returns null for it.
     */
    @Override
    public List<BillItem> mapToBillItems(List<BillConvertItem> convertItems) {
        if (convertItems == null) {
            return null;
        }

        List<BillItem> list = new ArrayList<BillItem>( convertItems.size() );
        for ( BillConvertItem billConvertItem : convertItems ) {
            list.add( mapToBillItem( billConvertItem ) );
        }

        return list;
    }

    /**
     * Fills a separate BillItemExt with the lock flag, customer number, three category names and
     * ext1 through ext20, all copied under the same names. A null source yields null.
     */
    @Override
    public BillItemExt mapToBillItemExt(BillConvertItem convertItem) {
        if ( convertItem == null ) {
            return null;
        }

        BillItemExt billItemExt = new BillItemExt();
        billItemExt.setLockFlag(convertItem.getLockFlag());
        billItemExt.setCustomerNo( convertItem.getCustomerNo() );
        billItemExt.setLargeCategoryName( convertItem.getLargeCategoryName() );
        billItemExt.setMedianCategoryName( convertItem.getMedianCategoryName() );
        billItemExt.setSmallCategoryName( convertItem.getSmallCategoryName() );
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

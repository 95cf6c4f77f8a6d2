/*
 * Implements BillItemInfoMapper by copying receipt bill item fields onto the billing client's
 * BillItemInfo and OrdAutoSalesbillItemWithOriginVO. mapToBillItemInfo copies the direct fields
 * and then calls the interface's map hook, which parses the item's extendJson and comes back
 * through update to set the extension fields. mapToOriginVO copies a different set of fields,
 * converts status, the users and origin to text, parses the two timestamps, and does not call the
 * hook. The list methods only loop over the single-item methods, and nothing is kept between
 * calls.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.phoenix.bill.client.model.BillItemInfo;
import com.calnelor.phoenix.bill.client.model.OrdAutoSalesbillItemWithOriginVO;
import com.calnelor.receipt.vo.BillItem;
import com.calnelor.receipt.vo.BillItemExt;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * Holds no fields; every method works only on its arguments and the target it creates or receives.
 */
@Component
public class BillItemInfoMapperImpl implements BillItemInfoMapper {

    /**
     * Returns null for a null item. Amounts, rates and quantities pass through without conversion
     * because the source values are assignable to the target fields, so nulls carry over as nulls.
     */
    @Override
    public BillItemInfo mapToBillItemInfo(BillItem billItem) {
        if ( billItem == null ) {
            return null;
        }

        BillItemInfo billItemInfo = new BillItemInfo();

        // The source's outer discount and prepay getters feed the target's Outter-spelled setters.
        // Further down, id, itemNo, billId and billNo are renamed to the salesbill fields.
        billItemInfo.setOutterDiscountWithTax( billItem.getOuterDiscountWithTax() );
        billItemInfo.setOutterDiscountWithoutTax( billItem.getOuterDiscountWithoutTax() );
        billItemInfo.setOutterDiscountTax( billItem.getOuterDiscountTax() );
        billItemInfo.setOutterPrepayAmountWithTax( billItem.getOuterPrepayAmountWithTax() );
        billItemInfo.setOutterPrepayAmountWithoutTax( billItem.getOuterPrepayAmountWithoutTax() );
        billItemInfo.setOutterPrepayAmountTax( billItem.getOuterPrepayAmountTax() );
        billItemInfo.setSalesbillItemId( billItem.getId() );
        billItemInfo.setSalesbillItemNo( billItem.getItemNo() );
        billItemInfo.setSalesbillId( billItem.getBillId() );
        billItemInfo.setSalesbillNo( billItem.getBillNo() );
        // batchNo is the only field turned into text here. The guard keeps a missing value unset
        // rather than making it "null", and a batch number of 7 becomes "7".
        if ( billItem.getBatchNo() != null ) {
            billItemInfo.setBatchNo( String.valueOf( billItem.getBatchNo() ) );
        }
        billItemInfo.setRuleId( billItem.getRuleId() );
        billItemInfo.setItemCode( billItem.getItemCode() );
        billItemInfo.setItemName( billItem.getItemName() );
        billItemInfo.setSplitCode( billItem.getSplitCode() );
        billItemInfo.setItemTypeCode( billItem.getItemTypeCode() );
        billItemInfo.setItemShortName( billItem.getItemShortName() );
        billItemInfo.setItemSpec( billItem.getItemSpec() );
        billItemInfo.setUnitPriceWithTax( billItem.getUnitPriceWithTax() );
        billItemInfo.setUnitPrice( billItem.getUnitPrice() );
        billItemInfo.setInnerDiscountWithTax( billItem.getInnerDiscountWithTax() );
        billItemInfo.setInnerDiscountWithoutTax( billItem.getInnerDiscountWithoutTax() );
        billItemInfo.setInnerDiscountTax( billItem.getInnerDiscountTax() );
        billItemInfo.setInnerPrepayAmountWithTax( billItem.getInnerPrepayAmountWithTax() );
        billItemInfo.setInnerPrepayAmountWithoutTax( billItem.getInnerPrepayAmountWithoutTax() );
        billItemInfo.setInnerPrepayAmountTax( billItem.getInnerPrepayAmountTax() );
        billItemInfo.setQuantity( billItem.getQuantity() );
        billItemInfo.setQuantityUnit( billItem.getQuantityUnit() );
        billItemInfo.setAmountWithTax( billItem.getAmountWithTax() );
        billItemInfo.setAmountWithoutTax( billItem.getAmountWithoutTax() );
        billItemInfo.setTaxAmount( billItem.getTaxAmount() );
        billItemInfo.setAlreadyAmountWithTax( billItem.getAlreadyAmountWithTax() );
        billItemInfo.setAlreadyAmountWithoutTax( billItem.getAlreadyAmountWithoutTax() );
        billItemInfo.setAlreadyTaxAmount( billItem.getAlreadyTaxAmount() );
        billItemInfo.setTaxRate( billItem.getTaxRate() );
        billItemInfo.setTaxPre( billItem.getTaxPre() );
        billItemInfo.setTaxPreCon( billItem.getTaxPreCon() );
        billItemInfo.setZeroTax( billItem.getZeroTax() );
        billItemInfo.setDeductions( billItem.getDeductions() );
        billItemInfo.setStatus( billItem.getStatus() );
        billItemInfo.setGoodsTaxNo( billItem.getGoodsTaxNo() );
        billItemInfo.setTaxConvertCode( billItem.getTaxConvertCode() );
        billItemInfo.setOrigin( billItem.getOrigin() );
        billItemInfo.setSpecialItemType( billItem.getSpecialItemType() );

        // The hook runs after the direct copy. In this method it is the only path by which
        // lockFlag, the category names, ext1 to ext20 and specialAdditions get values.
        map( billItem, billItemInfo );

        return billItemInfo;
    }

    /**
     * Returns null for a null list; otherwise one result per element, in the same order. Each
     * element goes through mapToBillItemInfo and so through the extendJson hook as well. A null
     * element gives a null entry.
     */
    @Override
    public List<BillItemInfo> mapToBillItemInfos(List<BillItem> billItem) {
        if ( billItem == null ) {
            return null;
        }

        // Sized from the input, so a list of n items fills without resizing.
        List<BillItemInfo> list = new ArrayList<BillItemInfo>( billItem.size() );
        for ( BillItem billItem1 : billItem ) {
            list.add( mapToBillItemInfo( billItem1 ) );
        }

        return list;
    }

    /**
     * Same loop as mapToBillItemInfos but through mapToOriginVO. A null list gives null, and a
     * null element gives a null entry.
     */
    @Override
    public List<OrdAutoSalesbillItemWithOriginVO> mapToOriginVOs(List<BillItem> billItem) {
        if ( billItem == null ) {
            return null;
        }

        // A ParseException from any element's timestamps stops the loop, and no partial list is
        // returned.
        List<OrdAutoSalesbillItemWithOriginVO> list = new ArrayList<OrdAutoSalesbillItemWithOriginVO>( billItem.size() );
        for ( BillItem billItem1 : billItem ) {
            list.add( mapToOriginVO( billItem1 ) );
        }

        return list;
    }

    /**
     * Copies the trade fields as mapToBillItemInfo does, and also invoiceType, createTime,
     * updateTime, remark and goodsNoVer. It leaves out ruleId, batchNo and specialItemType. No
     * extendJson hook runs here, so the extension fields on the VO stay unset.
     */
    @Override
    public OrdAutoSalesbillItemWithOriginVO mapToOriginVO(BillItem billItem) {
        if ( billItem == null ) {
            return null;
        }

        OrdAutoSalesbillItemWithOriginVO ordAutoSalesbillItemWithOriginVO = new OrdAutoSalesbillItemWithOriginVO();

        ordAutoSalesbillItemWithOriginVO.setOutterDiscountWithTax( billItem.getOuterDiscountWithTax() );
        ordAutoSalesbillItemWithOriginVO.setOutterDiscountWithoutTax( billItem.getOuterDiscountWithoutTax() );
        ordAutoSalesbillItemWithOriginVO.setOutterDiscountTax( billItem.getOuterDiscountTax() );
        ordAutoSalesbillItemWithOriginVO.setOutterPrepayAmountWithTax( billItem.getOuterPrepayAmountWithTax() );
        ordAutoSalesbillItemWithOriginVO.setOutterPrepayAmountWithoutTax( billItem.getOuterPrepayAmountWithoutTax() );
        ordAutoSalesbillItemWithOriginVO.setOutterPrepayAmountTax( billItem.getOuterPrepayAmountTax() );
        ordAutoSalesbillItemWithOriginVO.setSalesbillItemId( billItem.getId() );
        ordAutoSalesbillItemWithOriginVO.setSalesbillItemNo( billItem.getItemNo() );
        ordAutoSalesbillItemWithOriginVO.setSalesbillId( billItem.getBillId() );
        ordAutoSalesbillItemWithOriginVO.setSalesbillNo( billItem.getBillNo() );
        ordAutoSalesbillItemWithOriginVO.setAlreadyAmountWithTax( billItem.getAlreadyAmountWithTax() );
        ordAutoSalesbillItemWithOriginVO.setAlreadyAmountWithoutTax( billItem.getAlreadyAmountWithoutTax() );
        ordAutoSalesbillItemWithOriginVO.setAlreadyTaxAmount( billItem.getAlreadyTaxAmount() );
        ordAutoSalesbillItemWithOriginVO.setInvoiceType( billItem.getInvoiceType() );
        ordAutoSalesbillItemWithOriginVO.setItemCode( billItem.getItemCode() );
        ordAutoSalesbillItemWithOriginVO.setItemName( billItem.getItemName() );
        ordAutoSalesbillItemWithOriginVO.setSplitCode( billItem.getSplitCode() );
        ordAutoSalesbillItemWithOriginVO.setItemTypeCode( billItem.getItemTypeCode() );
        ordAutoSalesbillItemWithOriginVO.setItemShortName( billItem.getItemShortName() );
        ordAutoSalesbillItemWithOriginVO.setItemSpec( billItem.getItemSpec() );
        ordAutoSalesbillItemWithOriginVO.setUnitPriceWithTax( billItem.getUnitPriceWithTax() );
        ordAutoSalesbillItemWithOriginVO.setUnitPrice( billItem.getUnitPrice() );
        ordAutoSalesbillItemWithOriginVO.setInnerDiscountWithTax( billItem.getInnerDiscountWithTax() );
        ordAutoSalesbillItemWithOriginVO.setInnerDiscountWithoutTax( billItem.getInnerDiscountWithoutTax() );
        ordAutoSalesbillItemWithOriginVO.setInnerDiscountTax( billItem.getInnerDiscountTax() );
        ordAutoSalesbillItemWithOriginVO.setInnerPrepayAmountWithTax( billItem.getInnerPrepayAmountWithTax() );
        ordAutoSalesbillItemWithOriginVO.setInnerPrepayAmountWithoutTax( billItem.getInnerPrepayAmountWithoutTax() );
        ordAutoSalesbillItemWithOriginVO.setInnerPrepayAmountTax( billItem.getInnerPrepayAmountTax() );
        ordAutoSalesbillItemWithOriginVO.setQuantity( billItem.getQuantity() );
        ordAutoSalesbillItemWithOriginVO.setQuantityUnit( billItem.getQuantityUnit() );
        ordAutoSalesbillItemWithOriginVO.setAmountWithTax( billItem.getAmountWithTax() );
        ordAutoSalesbillItemWithOriginVO.setAmountWithoutTax( billItem.getAmountWithoutTax() );
        ordAutoSalesbillItemWithOriginVO.setTaxAmount( billItem.getTaxAmount() );
        ordAutoSalesbillItemWithOriginVO.setTaxRate( billItem.getTaxRate() );
        ordAutoSalesbillItemWithOriginVO.setTaxPre( billItem.getTaxPre() );
        ordAutoSalesbillItemWithOriginVO.setTaxPreCon( billItem.getTaxPreCon() );
        ordAutoSalesbillItemWithOriginVO.setZeroTax( billItem.getZeroTax() );
        ordAutoSalesbillItemWithOriginVO.setDeductions( billItem.getDeductions() );
        // Status, createUser, updateUser and origin become text through String.valueOf only when
        // present, so a status of 1 becomes "1" and a null stays unset. In mapToBillItemInfo,
        // status and origin pass through unconverted.
        if ( billItem.getStatus() != null ) {
            ordAutoSalesbillItemWithOriginVO.setStatus( String.valueOf( billItem.getStatus() ) );
        }
        ordAutoSalesbillItemWithOriginVO.setGoodsTaxNo( billItem.getGoodsTaxNo() );
        ordAutoSalesbillItemWithOriginVO.setTaxConvertCode( billItem.getTaxConvertCode() );
        // createTime is a string parsed in the receipt service's "yyyy-MM-dd HH:mm:ss" layout, as
        // DateUtils does. Text in any other layout throws ParseException, which is rethrown
        // unchecked and aborts the whole list mapping.
        try {
            if ( billItem.getCreateTime() != null ) {
                ordAutoSalesbillItemWithOriginVO.setCreateTime( new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" ).parse( billItem.getCreateTime() ) );
            }
        } catch ( ParseException e ) {
            throw new RuntimeException( e );
        }
        if ( billItem.getCreateUser() != null ) {
            ordAutoSalesbillItemWithOriginVO.setCreateUser( String.valueOf( billItem.getCreateUser() ) );
        }
        // Each call builds its own SimpleDateFormat, so no formatter instance is shared between
        // threads. The text is read in the JVM default time zone.
        try {
            if ( billItem.getUpdateTime() != null ) {
                ordAutoSalesbillItemWithOriginVO.setUpdateTime( new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" ).parse( billItem.getUpdateTime() ) );
            }
        } catch ( ParseException e ) {
            throw new RuntimeException( e );
        }
        ordAutoSalesbillItemWithOriginVO.setRemark( billItem.getRemark() );
        if ( billItem.getUpdateUser() != null ) {
            ordAutoSalesbillItemWithOriginVO.setUpdateUser( String.valueOf( billItem.getUpdateUser() ) );
        }
        if ( billItem.getOrigin() != null ) {
            ordAutoSalesbillItemWithOriginVO.setOrigin( String.valueOf( billItem.getOrigin() ) );
        }
        ordAutoSalesbillItemWithOriginVO.setGoodsNoVer( billItem.getGoodsNoVer() );

        return ordAutoSalesbillItemWithOriginVO;
    }

    /**
     * Called from the map hook with the BillItemExt parsed from extendJson. A null itemExt changes
     * nothing; otherwise lockFlag, the three category names and ext1 to ext20 are overwritten,
     * nulls included.
     */
    @Override
    public void update(BillItemExt itemExt, BillItemInfo billItemInfo) {
        if ( itemExt == null ) {
            return;
        }

        billItemInfo.setLockFlag( itemExt.getLockFlag() );
        billItemInfo.setLargeCategoryName( itemExt.getLargeCategoryName() );
        billItemInfo.setMedianCategoryName( itemExt.getMedianCategoryName() );
        billItemInfo.setSmallCategoryName( itemExt.getSmallCategoryName() );
        billItemInfo.setExt1( itemExt.getExt1() );
        billItemInfo.setExt2( itemExt.getExt2() );
        billItemInfo.setExt3( itemExt.getExt3() );
        billItemInfo.setExt4( itemExt.getExt4() );
        billItemInfo.setExt5( itemExt.getExt5() );
        billItemInfo.setExt6( itemExt.getExt6() );
        billItemInfo.setExt7( itemExt.getExt7() );
        billItemInfo.setExt8( itemExt.getExt8() );
        billItemInfo.setExt9( itemExt.getExt9() );
        billItemInfo.setExt10( itemExt.getExt10() );
        billItemInfo.setExt11( itemExt.getExt11() );
        billItemInfo.setExt12( itemExt.getExt12() );
        billItemInfo.setExt13( itemExt.getExt13() );
        billItemInfo.setExt14( itemExt.getExt14() );
        billItemInfo.setExt15( itemExt.getExt15() );
        billItemInfo.setExt16( itemExt.getExt16() );
        billItemInfo.setExt17( itemExt.getExt17() );
        billItemInfo.setExt18( itemExt.getExt18() );
        billItemInfo.setExt19( itemExt.getExt19() );
        billItemInfo.setExt20( itemExt.getExt20() );

        // If the target already has a specialAdditions list, it is emptied and refilled in place,
        // or set to null when the source has none. Without a target list, a new ArrayList copy of
        // the source is stored. Both copies are shallow, so the inner maps are shared with
        // itemExt.
        if ( billItemInfo.getSpecialAdditions() != null ) {
            List<Map<String, String>> list = itemExt.getSpecialAdditions();
            if ( list != null ) {
                billItemInfo.getSpecialAdditions().clear();
                billItemInfo.getSpecialAdditions().addAll( list );
            }
            else {
                billItemInfo.setSpecialAdditions( null );
            }
        }
        else {
            List<Map<String, String>> list = itemExt.getSpecialAdditions();
            if ( list != null ) {
                billItemInfo.setSpecialAdditions( new ArrayList<Map<String, String>>( list ) );
            }
        }
    }
}

/*
 * Converts sales bill line items between the receipt-side BillItem and the client-side
 * OrdSalesbillItemVO, in both directions and for single items or lists. Most fields are copied one
 * to one; a few are renamed, a few numeric fields become strings and back, and timestamps go
 * through DateUtils.parse or DateUtils.format. The list methods delegate element by element to the
 * single-item methods. The VO direction ends by calling map, which runs after every copy here, and
 * update overlays the extension fields held in a BillItemExt onto an existing VO.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.adapter.utils.DateUtils;
import com.calnelor.phoenix.bill.client.model.OrdSalesbillItemVO;
import com.calnelor.receipt.vo.BillItem;
import com.calnelor.receipt.vo.BillItemExt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class OrdSalesbillItemVoMapperImpl implements OrdSalesbillItemVoMapper {

    /**
     * Builds a new VO from a BillItem field by field, then hands both objects to map, so that
     * anything map sets replaces what was copied here.
     */
    @Override
    public OrdSalesbillItemVO mapToItemVo(BillItem billItem) {
        // A null item yields a null VO rather than an empty one, which keeps null list entries
        // null in mapToItemVoList.
        if ( billItem == null ) {
            return null;
        }

        OrdSalesbillItemVO ordSalesbillItemVO = new OrdSalesbillItemVO();

        // The VO spells these six discount and prepay fields with "Outter", so each one is wired
        // by hand to its "Outer" counterpart; a rename on either side must be mirrored in
        // mapToBillItem.
        ordSalesbillItemVO.setOutterDiscountWithTax( billItem.getOuterDiscountWithTax() );
        ordSalesbillItemVO.setOutterDiscountWithoutTax( billItem.getOuterDiscountWithoutTax() );
        ordSalesbillItemVO.setOutterDiscountTax( billItem.getOuterDiscountTax() );
        ordSalesbillItemVO.setOutterPrepayAmountWithTax( billItem.getOuterPrepayAmountWithTax() );
        ordSalesbillItemVO.setOutterPrepayAmountWithoutTax( billItem.getOuterPrepayAmountWithoutTax() );
        ordSalesbillItemVO.setOutterPrepayAmountTax( billItem.getOuterPrepayAmountTax() );
        // The identity fields are renamed: itemNo, id, billId and billNo become the
        // salesbill-prefixed item number, item id, bill id and bill number.
        ordSalesbillItemVO.setSalesbillItemNo( billItem.getItemNo() );
        ordSalesbillItemVO.setSalesbillItemId( billItem.getId() );
        ordSalesbillItemVO.setSalesbillId( billItem.getBillId() );
        ordSalesbillItemVO.setSalesbillNo( billItem.getBillNo() );
        // BillItem's freeze amounts land in the VO's abandonFreeze fields; mapToBillItem maps them
        // back the same way.
        ordSalesbillItemVO.setAbandonFreezeAmountWithTax( billItem.getFreezeAmountWithTax() );
        ordSalesbillItemVO.setAbandonFreezeAmountWithoutTax( billItem.getFreezeAmountWithoutTax() );
        ordSalesbillItemVO.setAbandonFreezeAmountTaxAmount( billItem.getFreezeAmountTaxAmount() );
        ordSalesbillItemVO.setAlreadyAmountWithTax( billItem.getAlreadyAmountWithTax() );
        ordSalesbillItemVO.setAlreadyAmountWithoutTax( billItem.getAlreadyAmountWithoutTax() );
        ordSalesbillItemVO.setAlreadyTaxAmount( billItem.getAlreadyTaxAmount() );
        ordSalesbillItemVO.setInvoiceType( billItem.getInvoiceType() );
        ordSalesbillItemVO.setItemCode( billItem.getItemCode() );
        ordSalesbillItemVO.setItemName( billItem.getItemName() );
        ordSalesbillItemVO.setSplitCode( billItem.getSplitCode() );
        ordSalesbillItemVO.setItemTypeCode( billItem.getItemTypeCode() );
        ordSalesbillItemVO.setItemShortName( billItem.getItemShortName() );
        ordSalesbillItemVO.setItemSpec( billItem.getItemSpec() );
        ordSalesbillItemVO.setUnitPriceWithTax( billItem.getUnitPriceWithTax() );
        ordSalesbillItemVO.setUnitPrice( billItem.getUnitPrice() );
        ordSalesbillItemVO.setInnerDiscountWithTax( billItem.getInnerDiscountWithTax() );
        ordSalesbillItemVO.setInnerDiscountWithoutTax( billItem.getInnerDiscountWithoutTax() );
        ordSalesbillItemVO.setInnerDiscountTax( billItem.getInnerDiscountTax() );
        ordSalesbillItemVO.setInnerPrepayAmountWithTax( billItem.getInnerPrepayAmountWithTax() );
        ordSalesbillItemVO.setInnerPrepayAmountWithoutTax( billItem.getInnerPrepayAmountWithoutTax() );
        ordSalesbillItemVO.setInnerPrepayAmountTax( billItem.getInnerPrepayAmountTax() );
        ordSalesbillItemVO.setQuantity( billItem.getQuantity() );
        ordSalesbillItemVO.setQuantityUnit( billItem.getQuantityUnit() );
        ordSalesbillItemVO.setAmountWithTax( billItem.getAmountWithTax() );
        ordSalesbillItemVO.setAmountWithoutTax( billItem.getAmountWithoutTax() );
        ordSalesbillItemVO.setTaxAmount( billItem.getTaxAmount() );
        ordSalesbillItemVO.setTaxRate( billItem.getTaxRate() );
        ordSalesbillItemVO.setTaxPre( billItem.getTaxPre() );
        ordSalesbillItemVO.setTaxPreCon( billItem.getTaxPreCon() );
        ordSalesbillItemVO.setZeroTax( billItem.getZeroTax() );
        ordSalesbillItemVO.setDeductions( billItem.getDeductions() );
        // Status, createUser, updateUser and origin are numeric on BillItem and strings on the VO,
        // so they are converted with String.valueOf only when present; for example status 2
        // becomes "2", and a null leaves the VO field untouched.
        if ( billItem.getStatus() != null ) {
            ordSalesbillItemVO.setStatus( String.valueOf( billItem.getStatus() ) );
        }
        ordSalesbillItemVO.setGoodsTaxNo( billItem.getGoodsTaxNo() );
        ordSalesbillItemVO.setTaxConvertCode( billItem.getTaxConvertCode() );
        if ( billItem.getCreateUser() != null ) {
            ordSalesbillItemVO.setCreateUser( String.valueOf( billItem.getCreateUser() ) );
        }
        ordSalesbillItemVO.setRemark( billItem.getRemark() );
        if ( billItem.getUpdateUser() != null ) {
            ordSalesbillItemVO.setUpdateUser( String.valueOf( billItem.getUpdateUser() ) );
        }
        if ( billItem.getOrigin() != null ) {
            ordSalesbillItemVO.setOrigin( String.valueOf( billItem.getOrigin() ) );
        }
        ordSalesbillItemVO.setGoodsNoVer( billItem.getGoodsNoVer() );
        ordSalesbillItemVO.setSpecialItemType( billItem.getSpecialItemType() );
        ordSalesbillItemVO.setBatchNo( billItem.getBatchNo() );
        // Timestamps are converted with DateUtils.parse, the counterpart of the DateUtils.format
        // used in mapToBillItem.
        ordSalesbillItemVO.setCreateTime( DateUtils.parse( billItem.getCreateTime() ) );
        ordSalesbillItemVO.setUpdateTime( DateUtils.parse( billItem.getUpdateTime() ) );

        // map is called with the fully populated VO, after every field above has been copied.
        map( billItem, ordSalesbillItemVO );

        return ordSalesbillItemVO;
    }

    /**
     * Reverse of mapToItemVo: undoes the same renames and string conversions. No post-mapping step
     * runs here, so nothing that map or update adds to a VO is carried back.
     */
    @Override
    public BillItem mapToBillItem(OrdSalesbillItemVO ordSalesbillItemVO) {
        if ( ordSalesbillItemVO == null ) {
            return null;
        }

        BillItem billItem = new BillItem();

        billItem.setOuterDiscountWithTax( ordSalesbillItemVO.getOutterDiscountWithTax() );
        billItem.setOuterDiscountWithoutTax( ordSalesbillItemVO.getOutterDiscountWithoutTax() );
        billItem.setOuterDiscountTax( ordSalesbillItemVO.getOutterDiscountTax() );
        billItem.setOuterPrepayAmountWithTax( ordSalesbillItemVO.getOutterPrepayAmountWithTax() );
        billItem.setOuterPrepayAmountWithoutTax( ordSalesbillItemVO.getOutterPrepayAmountWithoutTax() );
        billItem.setOuterPrepayAmountTax( ordSalesbillItemVO.getOutterPrepayAmountTax() );
        // The identity fields come back from the salesbill-prefixed names to itemNo, id, billId
        // and billNo.
        billItem.setItemNo( ordSalesbillItemVO.getSalesbillItemNo() );
        billItem.setId( ordSalesbillItemVO.getSalesbillItemId() );
        billItem.setBillId( ordSalesbillItemVO.getSalesbillId() );
        billItem.setBillNo( ordSalesbillItemVO.getSalesbillNo() );
        billItem.setFreezeAmountWithTax( ordSalesbillItemVO.getAbandonFreezeAmountWithTax() );
        billItem.setFreezeAmountWithoutTax( ordSalesbillItemVO.getAbandonFreezeAmountWithoutTax() );
        billItem.setFreezeAmountTaxAmount( ordSalesbillItemVO.getAbandonFreezeAmountTaxAmount() );
        billItem.setBatchNo( ordSalesbillItemVO.getBatchNo() );
        billItem.setInvoiceType( ordSalesbillItemVO.getInvoiceType() );
        billItem.setItemCode( ordSalesbillItemVO.getItemCode() );
        billItem.setItemName( ordSalesbillItemVO.getItemName() );
        billItem.setSplitCode( ordSalesbillItemVO.getSplitCode() );
        billItem.setItemTypeCode( ordSalesbillItemVO.getItemTypeCode() );
        billItem.setItemShortName( ordSalesbillItemVO.getItemShortName() );
        billItem.setItemSpec( ordSalesbillItemVO.getItemSpec() );
        billItem.setUnitPriceWithTax( ordSalesbillItemVO.getUnitPriceWithTax() );
        billItem.setUnitPrice( ordSalesbillItemVO.getUnitPrice() );
        billItem.setInnerDiscountWithTax( ordSalesbillItemVO.getInnerDiscountWithTax() );
        billItem.setInnerDiscountWithoutTax( ordSalesbillItemVO.getInnerDiscountWithoutTax() );
        billItem.setInnerDiscountTax( ordSalesbillItemVO.getInnerDiscountTax() );
        billItem.setInnerPrepayAmountWithTax( ordSalesbillItemVO.getInnerPrepayAmountWithTax() );
        billItem.setInnerPrepayAmountWithoutTax( ordSalesbillItemVO.getInnerPrepayAmountWithoutTax() );
        billItem.setInnerPrepayAmountTax( ordSalesbillItemVO.getInnerPrepayAmountTax() );
        billItem.setQuantity( ordSalesbillItemVO.getQuantity() );
        billItem.setQuantityUnit( ordSalesbillItemVO.getQuantityUnit() );
        billItem.setAmountWithTax( ordSalesbillItemVO.getAmountWithTax() );
        billItem.setAmountWithoutTax( ordSalesbillItemVO.getAmountWithoutTax() );
        billItem.setTaxAmount( ordSalesbillItemVO.getTaxAmount() );
        billItem.setAlreadyAmountWithTax( ordSalesbillItemVO.getAlreadyAmountWithTax() );
        billItem.setAlreadyAmountWithoutTax( ordSalesbillItemVO.getAlreadyAmountWithoutTax() );
        billItem.setAlreadyTaxAmount( ordSalesbillItemVO.getAlreadyTaxAmount() );
        billItem.setTaxRate( ordSalesbillItemVO.getTaxRate() );
        billItem.setTaxPre( ordSalesbillItemVO.getTaxPre() );
        billItem.setTaxPreCon( ordSalesbillItemVO.getTaxPreCon() );
        billItem.setZeroTax( ordSalesbillItemVO.getZeroTax() );
        billItem.setDeductions( ordSalesbillItemVO.getDeductions() );
        // The string fields are parsed back to numbers, so "2" becomes status 2. Text that is not
        // a plain integer, such as "2a", makes Integer.parseInt throw NumberFormatException and
        // aborts the whole mapping.
        if ( ordSalesbillItemVO.getStatus() != null ) {
            billItem.setStatus( Integer.parseInt( ordSalesbillItemVO.getStatus() ) );
        }
        billItem.setGoodsTaxNo( ordSalesbillItemVO.getGoodsTaxNo() );
        billItem.setTaxConvertCode( ordSalesbillItemVO.getTaxConvertCode() );
        billItem.setGoodsNoVer( ordSalesbillItemVO.getGoodsNoVer() );
        if ( ordSalesbillItemVO.getCreateUser() != null ) {
            // The user fields are parsed as long values, matching the String.valueOf conversion in
            // mapToItemVo, so a value written by that method round-trips unchanged.
            billItem.setCreateUser( Long.parseLong( ordSalesbillItemVO.getCreateUser() ) );
        }
        if ( ordSalesbillItemVO.getUpdateUser() != null ) {
            billItem.setUpdateUser( Long.parseLong( ordSalesbillItemVO.getUpdateUser() ) );
        }
        if ( ordSalesbillItemVO.getOrigin() != null ) {
            billItem.setOrigin( Integer.parseInt( ordSalesbillItemVO.getOrigin() ) );
        }
        billItem.setRemark( ordSalesbillItemVO.getRemark() );
        billItem.setSpecialItemType( ordSalesbillItemVO.getSpecialItemType() );
        // DateUtils.format turns the VO's timestamps back into BillItem's form.
        billItem.setCreateTime( DateUtils.format( ordSalesbillItemVO.getCreateTime() ) );
        billItem.setUpdateTime( DateUtils.format( ordSalesbillItemVO.getUpdateTime() ) );

        return billItem;
    }

    /**
     * Returns null for a null list and an empty list for an empty one; each element goes through
     * mapToBillItem, so null elements stay as null entries at the same positions.
     */
    @Override
    public List<BillItem> mapToBillItems(List<OrdSalesbillItemVO> ordSalesbillItemVOs) {
        if ( ordSalesbillItemVOs == null ) {
            return null;
        }

        // The result is presized to the input size because exactly one entry is added per input
        // element.
        List<BillItem> list = new ArrayList<BillItem>( ordSalesbillItemVOs.size() );
        for ( OrdSalesbillItemVO ordSalesbillItemVO : ordSalesbillItemVOs ) {
            list.add( mapToBillItem( ordSalesbillItemVO ) );
        }

        return list;
    }

    /**
     * Same contract as mapToBillItems in the other direction: null gives null, order is kept, and
     * null elements map to null entries.
     */
    @Override
    public List<OrdSalesbillItemVO> mapToItemVoList(List<BillItem> billItems) {
        if ( billItems == null ) {
            return null;
        }

        List<OrdSalesbillItemVO> list = new ArrayList<OrdSalesbillItemVO>( billItems.size() );
        for ( BillItem billItem : billItems ) {
            list.add( mapToItemVo( billItem ) );
        }

        return list;
    }

    /**
     * Overlays a BillItemExt onto an existing VO. itemVO must be non-null, because it is read
     * without a check.
     */
    @Override
    public void update(BillItemExt itemExt, OrdSalesbillItemVO itemVO) {
        // A null extension leaves the VO completely unchanged.
        if ( itemExt == null ) {
            return;
        }

        // specialAdditions is handled in one of three ways depending on whether the VO already
        // holds a list and whether the extension supplies one.
        if ( itemVO.getSpecialAdditions() != null ) {
            List<Map<String, String>> list = itemExt.getSpecialAdditions();
            if ( list != null ) {
                // Clearing and refilling keeps the VO's existing list instance, so any holder of
                // that list sees the new contents.
                itemVO.getSpecialAdditions().clear();
                itemVO.getSpecialAdditions().addAll( list );
            }
            else {
                // A VO list with no counterpart in the extension is dropped, so afterwards the VO
                // has no specialAdditions at all.
                itemVO.setSpecialAdditions( null );
            }
        }
        else {
            List<Map<String, String>> list = itemExt.getSpecialAdditions();
            if ( list != null ) {
                // A new ArrayList is built so that later adds or removes on the extension's list
                // do not show up in the VO; the maps inside are shared by both lists.
                itemVO.setSpecialAdditions( new ArrayList<Map<String, String>>( list ) );
            }
        }
        // The category names and ext1 to ext20 are overwritten unconditionally, so a null in the
        // extension clears any value the VO held.
        itemVO.setLargeCategoryName( itemExt.getLargeCategoryName() );
        itemVO.setMedianCategoryName( itemExt.getMedianCategoryName() );
        itemVO.setSmallCategoryName( itemExt.getSmallCategoryName() );
        itemVO.setExt1( itemExt.getExt1() );
        itemVO.setExt2( itemExt.getExt2() );
        itemVO.setExt3( itemExt.getExt3() );
        itemVO.setExt5( itemExt.getExt5() );
        itemVO.setExt4( itemExt.getExt4() );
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

/*
 * Converts an OrdSalesbillVO or a BillMain into BillInfo by copying each field. Numeric ids,
 * amounts, price method and status become strings only when they are non-null, so a missing value
 * stays null instead of becoming the text "null". toBillInfo ends by calling the interface's
 * default map hook, which reads extendJson and calls update to overwrite the ext fields,
 * customerNo and systemOrigType. toBillInfos applies toBillInfo element by element.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.phoenix.bill.client.model.OrdSalesbillVO;
import com.calnelor.receipt.vo.BillMain;
import com.calnelor.receipt.vo.BillMainExt;
import com.calnelor.seller.invoice.client.model.BillInfo;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Spring bean implementing SellerBillInfoMapper. It has no fields, so each call works only on its
 * arguments.
 */
@Component
public class SellerBillInfoMapperImpl implements SellerBillInfoMapper {

    /**
     * Copies directly from the sales-bill VO. Unlike toBillInfo, it never calls the map hook, so
     * ext1 to ext25, customerNo and systemOrigType come straight from the VO's own getters.
     */
    @Override
    public BillInfo mapToBillInfo(OrdSalesbillVO ordSalesbillVO) {
        // A null input returns null rather than an empty BillInfo.
        if ( ordSalesbillVO == null ) {
            return null;
        }

        BillInfo billInfo = new BillInfo();

        billInfo.setOriginInvoiceType( ordSalesbillVO.getOriginInvoiceType() );
        billInfo.setTaxInvoiceSource( ordSalesbillVO.getTaxInvoiceSource() );
        // String.valueOf runs only when the id is present. A null id leaves salesbillId unset
        // instead of turning it into the text "null".
        if ( ordSalesbillVO.getSalesbillId() != null ) {
            billInfo.setSalesbillId( String.valueOf( ordSalesbillVO.getSalesbillId() ) );
        }
        billInfo.setSalesbillNo( ordSalesbillVO.getSalesbillNo() );
        billInfo.setSellerTenantId( ordSalesbillVO.getSellerTenantId() );
        billInfo.setSellerNo( ordSalesbillVO.getSellerNo() );
        billInfo.setSellerName( ordSalesbillVO.getSellerName() );
        billInfo.setSellerTaxNo( ordSalesbillVO.getSellerTaxNo() );
        billInfo.setSellerTel( ordSalesbillVO.getSellerTel() );
        billInfo.setSellerAddress( ordSalesbillVO.getSellerAddress() );
        billInfo.setSellerBankName( ordSalesbillVO.getSellerBankName() );
        billInfo.setSellerBankAccount( ordSalesbillVO.getSellerBankAccount() );
        billInfo.setPurchaserName( ordSalesbillVO.getPurchaserName() );
        billInfo.setPurchaserTenantId( ordSalesbillVO.getPurchaserTenantId() );
        billInfo.setPurchaserNo( ordSalesbillVO.getPurchaserNo() );
        billInfo.setPurchaserTaxNo( ordSalesbillVO.getPurchaserTaxNo() );
        billInfo.setPurchaserTel( ordSalesbillVO.getPurchaserTel() );
        billInfo.setPurchaserAddress( ordSalesbillVO.getPurchaserAddress() );
        billInfo.setPurchaserBankName( ordSalesbillVO.getPurchaserBankName() );
        billInfo.setPurchaserBankAccount( ordSalesbillVO.getPurchaserBankAccount() );
        billInfo.setPurchaserId( ordSalesbillVO.getPurchaserId() );
        billInfo.setSystemOrig( ordSalesbillVO.getSystemOrig() );
        billInfo.setBusinessBillType( ordSalesbillVO.getBusinessBillType() );
        billInfo.setSalesbillType( ordSalesbillVO.getSalesbillType() );
        billInfo.setInvoiceType( ordSalesbillVO.getInvoiceType() );
        billInfo.setPriceMethod( ordSalesbillVO.getPriceMethod() );
        // Each amount is turned into a string with its own toString, and only when present. The
        // already-made amounts below are assigned without conversion because their types already
        // match the setters.
        if ( ordSalesbillVO.getAmountWithTax() != null ) {
            billInfo.setAmountWithTax( ordSalesbillVO.getAmountWithTax().toString() );
        }
        if ( ordSalesbillVO.getAmountWithoutTax() != null ) {
            billInfo.setAmountWithoutTax( ordSalesbillVO.getAmountWithoutTax().toString() );
        }
        if ( ordSalesbillVO.getTaxAmount() != null ) {
            billInfo.setTaxAmount( ordSalesbillVO.getTaxAmount().toString() );
        }
        billInfo.setAlreadyMakeAmountWithTax( ordSalesbillVO.getAlreadyMakeAmountWithTax() );
        billInfo.setAlreadyMakeAmountWithoutTax( ordSalesbillVO.getAlreadyMakeAmountWithoutTax() );
        billInfo.setAlreadyMakeAmountTaxAmount( ordSalesbillVO.getAlreadyMakeAmountTaxAmount() );
        billInfo.setOriginInvoiceNo( ordSalesbillVO.getOriginInvoiceNo() );
        billInfo.setOriginInvoiceCode( ordSalesbillVO.getOriginInvoiceCode() );
        billInfo.setRedNotification( ordSalesbillVO.getRedNotification() );
        billInfo.setCheckerName( ordSalesbillVO.getCheckerName() );
        billInfo.setCashierName( ordSalesbillVO.getCashierName() );
        billInfo.setInvoicerName( ordSalesbillVO.getInvoicerName() );
        billInfo.setReceiveUserEmail( ordSalesbillVO.getReceiveUserEmail() );
        billInfo.setReceiveUserTel( ordSalesbillVO.getReceiveUserTel() );
        billInfo.setStatus( ordSalesbillVO.getStatus() );
        billInfo.setModifyMark( ordSalesbillVO.getModifyMark() );
        billInfo.setExt1( ordSalesbillVO.getExt1() );
        billInfo.setExt2( ordSalesbillVO.getExt2() );
        billInfo.setExt3( ordSalesbillVO.getExt3() );
        billInfo.setExt4( ordSalesbillVO.getExt4() );
        billInfo.setExt5( ordSalesbillVO.getExt5() );
        billInfo.setExt6( ordSalesbillVO.getExt6() );
        billInfo.setExt7( ordSalesbillVO.getExt7() );
        billInfo.setExt8( ordSalesbillVO.getExt8() );
        billInfo.setExt9( ordSalesbillVO.getExt9() );
        billInfo.setExt10( ordSalesbillVO.getExt10() );
        billInfo.setExt11( ordSalesbillVO.getExt11() );
        billInfo.setExt12( ordSalesbillVO.getExt12() );
        billInfo.setExt13( ordSalesbillVO.getExt13() );
        billInfo.setExt14( ordSalesbillVO.getExt14() );
        billInfo.setExt15( ordSalesbillVO.getExt15() );
        billInfo.setExt16( ordSalesbillVO.getExt16() );
        billInfo.setExt17( ordSalesbillVO.getExt17() );
        billInfo.setExt18( ordSalesbillVO.getExt18() );
        billInfo.setExt19( ordSalesbillVO.getExt19() );
        billInfo.setExt20( ordSalesbillVO.getExt20() );
        billInfo.setExt21( ordSalesbillVO.getExt21() );
        billInfo.setExt22( ordSalesbillVO.getExt22() );
        billInfo.setExt23( ordSalesbillVO.getExt23() );
        billInfo.setExt24( ordSalesbillVO.getExt24() );
        billInfo.setExt25( ordSalesbillVO.getExt25() );
        billInfo.setOriginPaperDrawDate( ordSalesbillVO.getOriginPaperDrawDate() );
        billInfo.setSellerGroupId( ordSalesbillVO.getSellerGroupId() );
        billInfo.setSellerId( ordSalesbillVO.getSellerId() );
        billInfo.setPurchaserGroupId( ordSalesbillVO.getPurchaserGroupId() );
        billInfo.setSysOrgId( ordSalesbillVO.getSysOrgId() );
        billInfo.setCustomerNo( ordSalesbillVO.getCustomerNo() );
        billInfo.setRemark( ordSalesbillVO.getRemark() );
        // systemOrigType and customerNo are set directly here, whereas toBillInfo gets them only
        // from the extendJson overlay in update.
        billInfo.setSystemOrigType( ordSalesbillVO.getSystemOrigType() );

        return billInfo;
    }

    /**
     * Maps a stored bill onto BillInfo with three renames: id to salesbillId, billNo to
     * salesbillNo and billType to salesbillType. Fields that BillMain lacks, such as the ext
     * fields, customerNo and systemOrigType, are filled only by the map hook at the end.
     */
    @Override
    public BillInfo toBillInfo(BillMain main) {
        if ( main == null ) {
            return null;
        }

        BillInfo billInfo = new BillInfo();

        // Uses the same non-null guard as mapToBillInfo. The id becomes its string form, for
        // example 1001 becomes "1001".
        if ( main.getId() != null ) {
            billInfo.setSalesbillId( String.valueOf( main.getId() ) );
        }
        billInfo.setSalesbillNo( main.getBillNo() );
        billInfo.setSalesbillType( main.getBillType() );
        billInfo.setOriginInvoiceType( main.getOriginInvoiceType() );
        billInfo.setTaxInvoiceSource( main.getTaxInvoiceSource() );
        billInfo.setSellerTenantId( main.getSellerTenantId() );
        billInfo.setSellerNo( main.getSellerNo() );
        billInfo.setSellerName( main.getSellerName() );
        billInfo.setSellerTaxNo( main.getSellerTaxNo() );
        billInfo.setSellerTel( main.getSellerTel() );
        billInfo.setSellerAddress( main.getSellerAddress() );
        billInfo.setSellerBankName( main.getSellerBankName() );
        billInfo.setSellerBankAccount( main.getSellerBankAccount() );
        billInfo.setPurchaserName( main.getPurchaserName() );
        billInfo.setPurchaserTenantId( main.getPurchaserTenantId() );
        billInfo.setPurchaserNo( main.getPurchaserNo() );
        billInfo.setPurchaserTaxNo( main.getPurchaserTaxNo() );
        billInfo.setPurchaserTel( main.getPurchaserTel() );
        billInfo.setPurchaserAddress( main.getPurchaserAddress() );
        billInfo.setPurchaserBankName( main.getPurchaserBankName() );
        billInfo.setPurchaserBankAccount( main.getPurchaserBankAccount() );
        billInfo.setPurchaserId( main.getPurchaserId() );
        billInfo.setSystemOrig( main.getSystemOrig() );
        billInfo.setBusinessBillType( main.getBusinessBillType() );
        billInfo.setInvoiceType( main.getInvoiceType() );
        // priceMethod and status are converted with String.valueOf behind a null check, so an
        // absent value stays null instead of becoming "null".
        if ( main.getPriceMethod() != null ) {
            billInfo.setPriceMethod( String.valueOf( main.getPriceMethod() ) );
        }
        if ( main.getAmountWithTax() != null ) {
            billInfo.setAmountWithTax( main.getAmountWithTax().toString() );
        }
        if ( main.getAmountWithoutTax() != null ) {
            billInfo.setAmountWithoutTax( main.getAmountWithoutTax().toString() );
        }
        if ( main.getTaxAmount() != null ) {
            billInfo.setTaxAmount( main.getTaxAmount().toString() );
        }
        billInfo.setAlreadyMakeAmountWithTax( main.getAlreadyMakeAmountWithTax() );
        billInfo.setAlreadyMakeAmountWithoutTax( main.getAlreadyMakeAmountWithoutTax() );
        billInfo.setAlreadyMakeAmountTaxAmount( main.getAlreadyMakeAmountTaxAmount() );
        billInfo.setOriginInvoiceNo( main.getOriginInvoiceNo() );
        billInfo.setOriginInvoiceCode( main.getOriginInvoiceCode() );
        billInfo.setRedNotification( main.getRedNotification() );
        billInfo.setCheckerName( main.getCheckerName() );
        billInfo.setCashierName( main.getCashierName() );
        billInfo.setInvoicerName( main.getInvoicerName() );
        billInfo.setReceiveUserEmail( main.getReceiveUserEmail() );
        billInfo.setReceiveUserTel( main.getReceiveUserTel() );
        if ( main.getStatus() != null ) {
            billInfo.setStatus( String.valueOf( main.getStatus() ) );
        }
        billInfo.setOriginPaperDrawDate( main.getOriginPaperDrawDate() );
        billInfo.setSellerGroupId( main.getSellerGroupId() );
        billInfo.setSellerId( main.getSellerId() );
        billInfo.setPurchaserGroupId( main.getPurchaserGroupId() );
        billInfo.setSysOrgId( main.getSysOrgId() );
        billInfo.setRemark( main.getRemark() );

        // The hook runs last so its values win. If extendJson is null or empty, the ext fields,
        // customerNo and systemOrigType stay at BillInfo's defaults.
        map( main, billInfo );

        return billInfo;
    }

    /**
     * Returns null for a null list. Otherwise it returns a new list in the same order, with each
     * element converted by toBillInfo, extension overlay included.
     */
    @Override
    public List<BillInfo> toBillInfos(List<BillMain> mains) {
        if ( mains == null ) {
            return null;
        }

        // Presized to the input size so the list does not need to grow while elements are added.
        List<BillInfo> list = new ArrayList<BillInfo>( mains.size() );
        for ( BillMain billMain : mains ) {
            // A null element becomes a null entry because toBillInfo returns null for null input,
            // so the result has as many entries as the input.
            list.add( toBillInfo( billMain ) );
        }

        return list;
    }

    /**
     * Overwrites the extension fields of an existing BillInfo from a parsed BillMainExt. Every
     * listed setter runs unconditionally, so a field that is null in mainExt replaces any value
     * target already held.
     */
    @Override
    public void update(BillMainExt mainExt, BillInfo target) {
        // A null mainExt, which map passes on if parsing yields null, leaves target untouched.
        if ( mainExt == null ) {
            return;
        }

        // target is not null-checked, so callers must pass an existing BillInfo. toBillInfo passes
        // the one it has just created.
        target.setExt1( mainExt.getExt1() );
        target.setExt2( mainExt.getExt2() );
        target.setExt3( mainExt.getExt3() );
        target.setExt4( mainExt.getExt4() );
        target.setExt5( mainExt.getExt5() );
        target.setExt6( mainExt.getExt6() );
        target.setExt7( mainExt.getExt7() );
        target.setExt8( mainExt.getExt8() );
        target.setExt9( mainExt.getExt9() );
        target.setExt10( mainExt.getExt10() );
        target.setExt11( mainExt.getExt11() );
        target.setExt12( mainExt.getExt12() );
        target.setExt13( mainExt.getExt13() );
        target.setExt14( mainExt.getExt14() );
        target.setExt15( mainExt.getExt15() );
        target.setExt16( mainExt.getExt16() );
        target.setExt17( mainExt.getExt17() );
        target.setExt18( mainExt.getExt18() );
        target.setExt19( mainExt.getExt19() );
        target.setExt20( mainExt.getExt20() );
        target.setExt21( mainExt.getExt21() );
        target.setExt22( mainExt.getExt22() );
        target.setExt23( mainExt.getExt23() );
        target.setExt24( mainExt.getExt24() );
        target.setExt25( mainExt.getExt25() );
        // customerNo and systemOrigType travel with the ext fields, so for a BillMain they can
        // only arrive through extendJson.
        target.setCustomerNo( mainExt.getCustomerNo() );
        target.setSystemOrigType( mainExt.getSystemOrigType() );
    }
}

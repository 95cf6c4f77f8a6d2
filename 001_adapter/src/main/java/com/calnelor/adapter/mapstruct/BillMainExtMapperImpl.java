/*
 * Turns a receipt-side BillMain into the client BillMainExt, as a Spring component.
 * mapToBillMainExt copies the header fields, moving the freeze amounts into abandonFreezeAmount
 * fields and the id, number and type into salesbill fields. It stores the three totals as text and
 * finally calls the interface's map hook, which parses extendJson and feeds the result to update.
 * update writes the twenty-five ext fields, the addressee and logistics fields and systemOrigType
 * onto an existing target. mapToBillMainExtList maps a list element by element.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.phoenix.bill.client.model.BillMainExt;
import com.calnelor.receipt.vo.BillMain;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class BillMainExtMapperImpl implements BillMainExtMapper {

    @Override
    public BillMainExt mapToBillMainExt(BillMain billMain) {
        // Null in gives null out, so on this path the after-mapping hook is never reached with a
        // null bill.
        if ( billMain == null ) {
            return null;
        }

        BillMainExt billMainExt = new BillMainExt();

        // The freeze amounts land in the abandonFreezeAmount fields, a renaming that none of the
        // three explicit Mapping entries in the interface names.
        billMainExt.setAbandonFreezeAmountWithTax( billMain.getFreezeAmountWithTax() );
        billMainExt.setAbandonFreezeAmountWithoutTax( billMain.getFreezeAmountWithoutTax() );
        billMainExt.setAbandonFreezeAmountTaxAmount( billMain.getFreezeAmountTaxAmount() );
        // The id is turned into text only when present. String.valueOf on a null reference would
        // store the four-letter text null instead of leaving the field unset. An id of 1024
        // becomes "1024".
        if ( billMain.getId() != null ) {
            billMainExt.setSalesbillId( String.valueOf( billMain.getId() ) );
        }
        billMainExt.setSalesbillNo( billMain.getBillNo() );
        billMainExt.setSalesbillType( billMain.getBillType() );
        billMainExt.setOriginPaperDrawDate( billMain.getOriginPaperDrawDate() );
        billMainExt.setOriginInvoiceType( billMain.getOriginInvoiceType() );
        billMainExt.setRemark( billMain.getRemark() );
        billMainExt.setSellerNo( billMain.getSellerNo() );
        billMainExt.setSellerName( billMain.getSellerName() );
        billMainExt.setSellerTaxNo( billMain.getSellerTaxNo() );
        billMainExt.setSellerTel( billMain.getSellerTel() );
        billMainExt.setSellerAddress( billMain.getSellerAddress() );
        billMainExt.setSellerBankName( billMain.getSellerBankName() );
        billMainExt.setSellerBankAccount( billMain.getSellerBankAccount() );
        billMainExt.setSellerTenantId( billMain.getSellerTenantId() );
        billMainExt.setPurchaserNo( billMain.getPurchaserNo() );
        billMainExt.setPurchaserName( billMain.getPurchaserName() );
        billMainExt.setPurchaserTaxNo( billMain.getPurchaserTaxNo() );
        billMainExt.setPurchaserTel( billMain.getPurchaserTel() );
        billMainExt.setPurchaserAddress( billMain.getPurchaserAddress() );
        billMainExt.setPurchaserBankName( billMain.getPurchaserBankName() );
        billMainExt.setPurchaserBankAccount( billMain.getPurchaserBankAccount() );
        billMainExt.setPurchaserTenantId( billMain.getPurchaserTenantId() );
        billMainExt.setPurchaserId( billMain.getPurchaserId() );
        billMainExt.setSystemOrig( billMain.getSystemOrig() );
        billMainExt.setBusinessBillType( billMain.getBusinessBillType() );
        billMainExt.setInvoiceType( billMain.getInvoiceType() );
        billMainExt.setTaxInvoiceSource( billMain.getTaxInvoiceSource() );
        billMainExt.setPriceMethod( billMain.getPriceMethod() );
        // The three totals are stored as their toString text and skipped when null, so an absent
        // total stays null rather than raising a NullPointerException.
        if ( billMain.getAmountWithTax() != null ) {
            billMainExt.setAmountWithTax( billMain.getAmountWithTax().toString() );
        }
        if ( billMain.getAmountWithoutTax() != null ) {
            billMainExt.setAmountWithoutTax( billMain.getAmountWithoutTax().toString() );
        }
        if ( billMain.getTaxAmount() != null ) {
            billMainExt.setTaxAmount( billMain.getTaxAmount().toString() );
        }
        billMainExt.setOriginInvoiceNo( billMain.getOriginInvoiceNo() );
        billMainExt.setOriginInvoiceCode( billMain.getOriginInvoiceCode() );
        billMainExt.setRedNotification( billMain.getRedNotification() );
        billMainExt.setCheckerName( billMain.getCheckerName() );
        billMainExt.setCashierName( billMain.getCashierName() );
        billMainExt.setInvoicerName( billMain.getInvoicerName() );
        billMainExt.setReceiveUserEmail( billMain.getReceiveUserEmail() );
        billMainExt.setReceiveUserTel( billMain.getReceiveUserTel() );
        billMainExt.setStatus( billMain.getStatus() );
        billMainExt.setCooperateFlag( billMain.getCooperateFlag() );
        billMainExt.setUploadConfirmFlag( billMain.getUploadConfirmFlag() );
        billMainExt.setReceiveConfirmFlag( billMain.getReceiveConfirmFlag() );
        billMainExt.setMakeoutStatus( billMain.getMakeoutStatus() );
        billMainExt.setAlreadyMakeAmountWithTax( billMain.getAlreadyMakeAmountWithTax() );
        billMainExt.setAlreadyMakeAmountWithoutTax( billMain.getAlreadyMakeAmountWithoutTax() );
        billMainExt.setAlreadyMakeAmountTaxAmount( billMain.getAlreadyMakeAmountTaxAmount() );
        billMainExt.setSellerGroupId( billMain.getSellerGroupId() );
        billMainExt.setSellerId( billMain.getSellerId() );
        billMainExt.setPurchaserGroupId( billMain.getPurchaserGroupId() );
        billMainExt.setUsingStatus( billMain.getUsingStatus() );
        billMainExt.setSysOrgId( billMain.getSysOrgId() );
        billMainExt.setCreateUser( billMain.getCreateUser() );
        billMainExt.setUpdateUser( billMain.getUpdateUser() );
        billMainExt.setReceiptType( billMain.getReceiptType() );
        billMainExt.setOriginAmount( billMain.getOriginAmount() );
        // Called last, after the plain copies, so the values parsed from extendJson are added to
        // an otherwise complete target. None of the fields that update writes is set above, so
        // nothing copied here is overwritten.
        map( billMain, billMainExt );

        return billMainExt;
    }

    @Override
    public List<BillMainExt> mapToBillMainExtList(List<BillMain> billMains) {
        if ( billMains == null ) {
            return null;
        }

        // The list is presized to the input and filled in order. Null elements become null
        // entries, and a null list yields null.
        List<BillMainExt> list = new ArrayList<BillMainExt>( billMains.size() );
        for ( BillMain billMain : billMains ) {
            list.add( mapToBillMainExt( billMain ) );
        }

        return list;
    }

    @Override
    public void update(com.calnelor.receipt.vo.BillMainExt mainExt, BillMainExt billMainExt) {
        // A null source returns at once and leaves the target as it was. Otherwise every field
        // below is assigned even when the source value is null, overwriting whatever the target
        // held. A null target throws on the first setter.
        if ( mainExt == null ) {
            return;
        }

        billMainExt.setExt1( mainExt.getExt1() );
        billMainExt.setExt2( mainExt.getExt2() );
        billMainExt.setExt3( mainExt.getExt3() );
        billMainExt.setExt4( mainExt.getExt4() );
        billMainExt.setExt5( mainExt.getExt5() );
        billMainExt.setExt6( mainExt.getExt6() );
        billMainExt.setExt7( mainExt.getExt7() );
        billMainExt.setExt8( mainExt.getExt8() );
        billMainExt.setExt9( mainExt.getExt9() );
        billMainExt.setExt10( mainExt.getExt10() );
        billMainExt.setExt11( mainExt.getExt11() );
        billMainExt.setExt12( mainExt.getExt12() );
        billMainExt.setExt13( mainExt.getExt13() );
        billMainExt.setExt14( mainExt.getExt14() );
        billMainExt.setExt15( mainExt.getExt15() );
        billMainExt.setExt16( mainExt.getExt16() );
        billMainExt.setExt17( mainExt.getExt17() );
        billMainExt.setExt18( mainExt.getExt18() );
        billMainExt.setExt19( mainExt.getExt19() );
        billMainExt.setExt20( mainExt.getExt20() );
        billMainExt.setExt21( mainExt.getExt21() );
        billMainExt.setExt22( mainExt.getExt22() );
        billMainExt.setExt23( mainExt.getExt23() );
        billMainExt.setExt24( mainExt.getExt24() );
        billMainExt.setExt25( mainExt.getExt25() );
        // Besides the ext fields, the logistics remark, the addressee fields and the system-origin
        // type also arrive only through extendJson.
        billMainExt.setLogisticRemark( mainExt.getLogisticRemark() );
        billMainExt.setAddresseeCity( mainExt.getAddresseeCity() );
        billMainExt.setAddresseeCounty( mainExt.getAddresseeCounty() );
        billMainExt.setAddresseeTel( mainExt.getAddresseeTel() );
        billMainExt.setAddresseeProvince( mainExt.getAddresseeProvince() );
        billMainExt.setAddressee( mainExt.getAddressee() );
        billMainExt.setSystemOrigType( mainExt.getSystemOrigType() );
    }
}

/*
 * Builds an InvoiceBillMainExt client model from a receipt BillMain, as the Spring implementation
 * of InvoiceBillMainExtMapper. The single-record method copies seller, purchaser, amount, status
 * and audit fields. It feeds the apportioned discount and prepay amounts into the plain discount
 * and prepay targets, renames the freeze amounts and identity fields, and converts times through
 * DateUtils.parse. The list method applies it element by element, and nothing in this class reads
 * the source's extend JSON.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.adapter.utils.DateUtils;
import com.calnelor.phoenix.bill.client.model.InvoiceBillMainExt;
import com.calnelor.receipt.vo.BillMain;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class InvoiceBillMainExtMapperImpl implements InvoiceBillMainExtMapper {

    @Override
    public InvoiceBillMainExt mapToInvoiceBillMainExt(BillMain billMain) {
        // A null BillMain returns null, never an empty object.
        if ( billMain == null ) {
            return null;
        }

        InvoiceBillMainExt invoiceBillMainExt = new InvoiceBillMainExt();

        // The target's discount and prepay fields take the source's apportioned amounts; for
        // example getOuterDiscountApportionWithTax feeds setOutterDiscountWithTax. Only with-tax
        // and without-tax parts are mapped, with no separate tax part.
        invoiceBillMainExt.setOutterDiscountWithTax( billMain.getOuterDiscountApportionWithTax() );
        invoiceBillMainExt.setOutterDiscountWithoutTax( billMain.getOuterDiscountApportionWithoutTax() );
        invoiceBillMainExt.setInnerDiscountWithTax( billMain.getInnerDiscountApportionWithTax() );
        invoiceBillMainExt.setInnerDiscountWithoutTax( billMain.getInnerDiscountApportionWithoutTax() );
        invoiceBillMainExt.setOutterPrepayAmountWithTax( billMain.getOuterPrepayApportionWithTax() );
        invoiceBillMainExt.setOutterPrepayAmountWithoutTax( billMain.getOuterPrepayApportionWithoutTax() );
        invoiceBillMainExt.setInnerPrepayAmountWithTax( billMain.getInnerPrepayApportionWithTax() );
        invoiceBillMainExt.setInnerPrepayAmountWithoutTax( billMain.getInnerPrepayApportionWithoutTax() );
        // Freeze amounts land in the abandonFreeze fields, and id, billNo and billType become
        // salesbillId, salesbillNo and salesbillType, matching the renames declared on
        // InvoiceBillMainExtMapper.
        invoiceBillMainExt.setAbandonFreezeAmountWithTax( billMain.getFreezeAmountWithTax() );
        invoiceBillMainExt.setAbandonFreezeAmountWithoutTax( billMain.getFreezeAmountWithoutTax() );
        invoiceBillMainExt.setSalesbillId( billMain.getId() );
        invoiceBillMainExt.setSalesbillNo( billMain.getBillNo() );
        invoiceBillMainExt.setSalesbillType( billMain.getBillType() );
        invoiceBillMainExt.setSellerNo( billMain.getSellerNo() );
        invoiceBillMainExt.setSellerName( billMain.getSellerName() );
        invoiceBillMainExt.setSellerTaxNo( billMain.getSellerTaxNo() );
        invoiceBillMainExt.setSellerTel( billMain.getSellerTel() );
        invoiceBillMainExt.setSellerAddress( billMain.getSellerAddress() );
        invoiceBillMainExt.setSellerBankName( billMain.getSellerBankName() );
        invoiceBillMainExt.setSellerBankAccount( billMain.getSellerBankAccount() );
        invoiceBillMainExt.setSellerGroupId( billMain.getSellerGroupId() );
        invoiceBillMainExt.setSellerId( billMain.getSellerId() );
        invoiceBillMainExt.setPurchaserNo( billMain.getPurchaserNo() );
        invoiceBillMainExt.setPurchaserName( billMain.getPurchaserName() );
        invoiceBillMainExt.setPurchaserTaxNo( billMain.getPurchaserTaxNo() );
        invoiceBillMainExt.setPurchaserTel( billMain.getPurchaserTel() );
        invoiceBillMainExt.setPurchaserAddress( billMain.getPurchaserAddress() );
        invoiceBillMainExt.setPurchaserBankName( billMain.getPurchaserBankName() );
        invoiceBillMainExt.setPurchaserBankAccount( billMain.getPurchaserBankAccount() );
        invoiceBillMainExt.setPurchaserGroupId( billMain.getPurchaserGroupId() );
        invoiceBillMainExt.setPurchaserId( billMain.getPurchaserId() );
        invoiceBillMainExt.setBusinessBillType( billMain.getBusinessBillType() );
        invoiceBillMainExt.setSystemOrig( billMain.getSystemOrig() );
        invoiceBillMainExt.setInvoiceType( billMain.getInvoiceType() );
        invoiceBillMainExt.setPriceMethod( billMain.getPriceMethod() );
        // Total and already-made amounts are copied as they are, with no check that with-tax
        // equals without-tax plus tax.
        invoiceBillMainExt.setAmountWithTax( billMain.getAmountWithTax() );
        invoiceBillMainExt.setAmountWithoutTax( billMain.getAmountWithoutTax() );
        invoiceBillMainExt.setTaxAmount( billMain.getTaxAmount() );
        invoiceBillMainExt.setAlreadyMakeAmountWithTax( billMain.getAlreadyMakeAmountWithTax() );
        invoiceBillMainExt.setAlreadyMakeAmountWithoutTax( billMain.getAlreadyMakeAmountWithoutTax() );
        invoiceBillMainExt.setAlreadyMakeAmountTaxAmount( billMain.getAlreadyMakeAmountTaxAmount() );
        invoiceBillMainExt.setCooperateFlag( billMain.getCooperateFlag() );
        invoiceBillMainExt.setUploadConfirmFlag( billMain.getUploadConfirmFlag() );
        invoiceBillMainExt.setReceiveConfirmFlag( billMain.getReceiveConfirmFlag() );
        invoiceBillMainExt.setStatus( billMain.getStatus() );
        invoiceBillMainExt.setOriginInvoiceNo( billMain.getOriginInvoiceNo() );
        invoiceBillMainExt.setOriginInvoiceCode( billMain.getOriginInvoiceCode() );
        invoiceBillMainExt.setRedNotification( billMain.getRedNotification() );
        invoiceBillMainExt.setCheckerName( billMain.getCheckerName() );
        invoiceBillMainExt.setCashierName( billMain.getCashierName() );
        invoiceBillMainExt.setInvoicerName( billMain.getInvoicerName() );
        invoiceBillMainExt.setReceiveUserEmail( billMain.getReceiveUserEmail() );
        invoiceBillMainExt.setReceiveUserTel( billMain.getReceiveUserTel() );
        // User values are stored as text and only when present, so a null source leaves the target
        // field unset instead of holding the text null from String.valueOf.
        if ( billMain.getCreateUser() != null ) {
            invoiceBillMainExt.setCreateUser( String.valueOf( billMain.getCreateUser() ) );
        }
        if ( billMain.getUpdateUser() != null ) {
            invoiceBillMainExt.setUpdateUser( String.valueOf( billMain.getUpdateUser() ) );
        }
        invoiceBillMainExt.setSysOrgId( billMain.getSysOrgId() );
        invoiceBillMainExt.setDeleteToken( billMain.getDeleteToken() );
        invoiceBillMainExt.setUsingStatus( billMain.getUsingStatus() );
        invoiceBillMainExt.setRemark( billMain.getRemark() );
        invoiceBillMainExt.setTaxInvoiceSource( billMain.getTaxInvoiceSource() );
        // discountWithTaxTotal is copied alongside the apportioned discount fields set above; the
        // two are not reconciled here.
        invoiceBillMainExt.setDiscountWithTaxTotal( billMain.getDiscountWithTaxTotal() );
        // Times are converted through DateUtils.parse, so its handling of a null or unparseable
        // source value decides what the target holds.
        invoiceBillMainExt.setCreateTime( DateUtils.parse(billMain.getCreateTime()) );
        invoiceBillMainExt.setUpdateTime( DateUtils.parse(billMain.getUpdateTime()) );

        // No after-mapping step runs before returning, so the result holds only the fields copied
        // above.
        return invoiceBillMainExt;
    }

    /**
     * A null list returns null and an empty one returns an empty list; order is preserved, and
     * null elements turn into null entries.
     */
    @Override
    public List<InvoiceBillMainExt> mapToInvoiceBillMainExt(List<BillMain> billMains) {
        if ( billMains == null ) {
            return null;
        }

        // Capacity equals the input size because each element yields exactly one result.
        List<InvoiceBillMainExt> list = new ArrayList<InvoiceBillMainExt>( billMains.size() );
        for ( BillMain billMain : billMains ) {
            list.add( mapToInvoiceBillMainExt( billMain ) );
        }

        return list;
    }
}

/*
 * Copies a receipt-side BillMain header, and separately its BillMainExt extension, onto the
 * InvoiceBillMain model used by the bill client. mapToInvoiceBillMain builds a fresh target field
 * by field. It renames the apportioned discount and prepay amounts, and the id, number and type,
 * into the target's fields, then hands both objects to map. mapToInvoiceBillMains applies that
 * single-object mapping to each list element in order. update works differently: it writes
 * extension fields into a target that already exists, so it can run on a result of
 * mapToInvoiceBillMain.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.adapter.utils.DateUtils;
import com.calnelor.phoenix.bill.client.model.InvoiceBillMain;
import com.calnelor.receipt.vo.BillMain;
import com.calnelor.receipt.vo.BillMainExt;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class InvoiceBillMainMapperImpl implements InvoiceBillMainMapper {

    /**
     * Returns null for a null source without calling map; otherwise returns a new target filled
     * from the source.
     */
    @Override
    public InvoiceBillMain mapToInvoiceBillMain(BillMain billMain) {
        if ( billMain == null ) {
            return null;
        }

        InvoiceBillMain invoiceBillMain = new InvoiceBillMain();

        // The source's apportioned outer and inner discount and prepay amounts go into the
        // target's discount and prepay fields. The with-tax and without-tax values are copied
        // independently, with no recomputation between them.
        invoiceBillMain.setOutterDiscountWithTax( billMain.getOuterDiscountApportionWithTax() );
        invoiceBillMain.setOutterDiscountWithoutTax( billMain.getOuterDiscountApportionWithoutTax() );
        invoiceBillMain.setInnerDiscountWithTax( billMain.getInnerDiscountApportionWithTax() );
        invoiceBillMain.setInnerDiscountWithoutTax( billMain.getInnerDiscountApportionWithoutTax() );
        invoiceBillMain.setOutterPrepayAmountWithTax( billMain.getOuterPrepayApportionWithTax() );
        invoiceBillMain.setOutterPrepayAmountWithoutTax( billMain.getOuterPrepayApportionWithoutTax() );
        invoiceBillMain.setInnerPrepayAmountWithTax( billMain.getInnerPrepayApportionWithTax() );
        invoiceBillMain.setInnerPrepayAmountWithoutTax( billMain.getInnerPrepayApportionWithoutTax() );
        // The source's own id, number and type become the salesbill identifiers on the target.
        invoiceBillMain.setSalesbillId( billMain.getId() );
        invoiceBillMain.setSalesbillNo( billMain.getBillNo() );
        invoiceBillMain.setSalesbillType( billMain.getBillType() );
        invoiceBillMain.setSellerNo( billMain.getSellerNo() );
        invoiceBillMain.setSellerName( billMain.getSellerName() );
        invoiceBillMain.setSellerTaxNo( billMain.getSellerTaxNo() );
        invoiceBillMain.setSellerTel( billMain.getSellerTel() );
        invoiceBillMain.setSellerAddress( billMain.getSellerAddress() );
        invoiceBillMain.setSellerBankName( billMain.getSellerBankName() );
        invoiceBillMain.setSellerBankAccount( billMain.getSellerBankAccount() );
        invoiceBillMain.setSellerGroupId( billMain.getSellerGroupId() );
        invoiceBillMain.setSellerId( billMain.getSellerId() );
        invoiceBillMain.setPurchaserNo( billMain.getPurchaserNo() );
        invoiceBillMain.setPurchaserName( billMain.getPurchaserName() );
        invoiceBillMain.setPurchaserTaxNo( billMain.getPurchaserTaxNo() );
        invoiceBillMain.setPurchaserTel( billMain.getPurchaserTel() );
        invoiceBillMain.setPurchaserAddress( billMain.getPurchaserAddress() );
        invoiceBillMain.setPurchaserBankName( billMain.getPurchaserBankName() );
        invoiceBillMain.setPurchaserBankAccount( billMain.getPurchaserBankAccount() );
        invoiceBillMain.setPurchaserGroupId( billMain.getPurchaserGroupId() );
        invoiceBillMain.setPurchaserId( billMain.getPurchaserId() );
        invoiceBillMain.setBusinessBillType( billMain.getBusinessBillType() );
        invoiceBillMain.setSystemOrig( billMain.getSystemOrig() );
        invoiceBillMain.setInvoiceType( billMain.getInvoiceType() );
        invoiceBillMain.setPriceMethod( billMain.getPriceMethod() );
        invoiceBillMain.setAmountWithTax( billMain.getAmountWithTax() );
        invoiceBillMain.setAmountWithoutTax( billMain.getAmountWithoutTax() );
        invoiceBillMain.setTaxAmount( billMain.getTaxAmount() );
        // The already-made and total amounts are copied as given; nothing here checks that the
        // with-tax value equals the without-tax value plus tax.
        invoiceBillMain.setAlreadyMakeAmountWithTax( billMain.getAlreadyMakeAmountWithTax() );
        invoiceBillMain.setAlreadyMakeAmountWithoutTax( billMain.getAlreadyMakeAmountWithoutTax() );
        invoiceBillMain.setAlreadyMakeAmountTaxAmount( billMain.getAlreadyMakeAmountTaxAmount() );
        invoiceBillMain.setCooperateFlag( billMain.getCooperateFlag() );
        invoiceBillMain.setUploadConfirmFlag( billMain.getUploadConfirmFlag() );
        invoiceBillMain.setReceiveConfirmFlag( billMain.getReceiveConfirmFlag() );
        invoiceBillMain.setStatus( billMain.getStatus() );
        invoiceBillMain.setOriginInvoiceNo( billMain.getOriginInvoiceNo() );
        invoiceBillMain.setOriginInvoiceCode( billMain.getOriginInvoiceCode() );
        invoiceBillMain.setRedNotification( billMain.getRedNotification() );
        invoiceBillMain.setCheckerName( billMain.getCheckerName() );
        invoiceBillMain.setCashierName( billMain.getCashierName() );
        invoiceBillMain.setInvoicerName( billMain.getInvoicerName() );
        invoiceBillMain.setReceiveUserEmail( billMain.getReceiveUserEmail() );
        invoiceBillMain.setReceiveUserTel( billMain.getReceiveUserTel() );
        // The user fields are turned into text with String.valueOf. The null check leaves the
        // target's field unset instead of storing the text "null", which String.valueOf returns
        // for a null Object.
        if ( billMain.getCreateUser() != null ) {
            invoiceBillMain.setCreateUser( String.valueOf( billMain.getCreateUser() ) );
        }
        if ( billMain.getUpdateUser() != null ) {
            invoiceBillMain.setUpdateUser( String.valueOf( billMain.getUpdateUser() ) );
        }
        invoiceBillMain.setSysOrgId( billMain.getSysOrgId() );
        invoiceBillMain.setDeleteToken( billMain.getDeleteToken() );
        invoiceBillMain.setUsingStatus( billMain.getUsingStatus() );
        invoiceBillMain.setRemark( billMain.getRemark() );
        invoiceBillMain.setTaxInvoiceSource( billMain.getTaxInvoiceSource() );
        // Both timestamps are converted with DateUtils.parse rather than copied directly, so a
        // null or unreadable value is handled however that method handles it.
        invoiceBillMain.setCreateTime( DateUtils.parse( billMain.getCreateTime() ) );
        invoiceBillMain.setUpdateTime( DateUtils.parse( billMain.getUpdateTime() ) );

        // map runs after every direct copy above, so any field it sets overrides the values
        // assigned here.
        map( billMain, invoiceBillMain );

        return invoiceBillMain;
    }

    /**
     * Keeps the input's size and order. A null list gives null and an empty list gives an empty
     * list. A null element becomes a null entry, because mapToInvoiceBillMain returns null for it.
     */
    @Override
    public List<InvoiceBillMain> mapToInvoiceBillMains(List<BillMain> billMainList) {
        if ( billMainList == null ) {
            return null;
        }

        List<InvoiceBillMain> list = new ArrayList<InvoiceBillMain>( billMainList.size() );
        for ( BillMain billMain : billMainList ) {
            list.add( mapToInvoiceBillMain( billMain ) );
        }

        return list;
    }

    /**
     * Writes the extension's customer, addressee, direction, logistic remark, Ext1 to Ext25 and
     * SystemOrigType values over whatever the target holds, null values included. A null mainExt
     * leaves the target untouched. The target must not be null when mainExt is present.
     */
    @Override
    public void update(BillMainExt mainExt, InvoiceBillMain invoiceBillMain) {
        if ( mainExt == null ) {
            return;
        }

        invoiceBillMain.setCustomerNo( mainExt.getCustomerNo() );
        invoiceBillMain.setAddressee( mainExt.getAddressee() );
        invoiceBillMain.setAddresseeTel( mainExt.getAddresseeTel() );
        invoiceBillMain.setAddresseeProvince( mainExt.getAddresseeProvince() );
        invoiceBillMain.setAddresseeCity( mainExt.getAddresseeCity() );
        invoiceBillMain.setAddresseeCounty( mainExt.getAddresseeCounty() );
        invoiceBillMain.setDirection( mainExt.getDirection() );
        invoiceBillMain.setLogisticRemark( mainExt.getLogisticRemark() );
        invoiceBillMain.setExt1( mainExt.getExt1() );
        invoiceBillMain.setExt2( mainExt.getExt2() );
        invoiceBillMain.setExt3( mainExt.getExt3() );
        invoiceBillMain.setExt4( mainExt.getExt4() );
        invoiceBillMain.setExt5( mainExt.getExt5() );
        invoiceBillMain.setExt6( mainExt.getExt6() );
        invoiceBillMain.setExt7( mainExt.getExt7() );
        invoiceBillMain.setExt8( mainExt.getExt8() );
        invoiceBillMain.setExt9( mainExt.getExt9() );
        invoiceBillMain.setExt10( mainExt.getExt10() );
        invoiceBillMain.setExt11( mainExt.getExt11() );
        invoiceBillMain.setExt12( mainExt.getExt12() );
        invoiceBillMain.setExt13( mainExt.getExt13() );
        invoiceBillMain.setExt14( mainExt.getExt14() );
        invoiceBillMain.setExt15( mainExt.getExt15() );
        invoiceBillMain.setExt16( mainExt.getExt16() );
        invoiceBillMain.setExt17( mainExt.getExt17() );
        invoiceBillMain.setExt18( mainExt.getExt18() );
        invoiceBillMain.setExt19( mainExt.getExt19() );
        invoiceBillMain.setExt20( mainExt.getExt20() );
        invoiceBillMain.setExt21( mainExt.getExt21() );
        invoiceBillMain.setExt22( mainExt.getExt22() );
        invoiceBillMain.setExt23( mainExt.getExt23() );
        invoiceBillMain.setExt24( mainExt.getExt24() );
        invoiceBillMain.setExt25( mainExt.getExt25() );
        invoiceBillMain.setSystemOrigType( mainExt.getSystemOrigType() );
    }
}

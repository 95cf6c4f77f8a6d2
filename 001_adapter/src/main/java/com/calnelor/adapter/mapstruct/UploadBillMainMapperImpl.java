/*
 * Implements the header mapping. mapToUploadBillMain copies BillMain fields onto a new
 * UploadBillMain and ends by calling the interface's map, which feeds the BillMainExt built from
 * extendJson into update. The list variant repeats the single mapping for each element. update
 * writes the addressee, direction, logistic remark and ext fields from a BillMainExt onto an
 * existing target, and the class keeps no state between calls.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.phoenix.bill.client.model.UploadBillMain;
import com.calnelor.receipt.vo.BillMain;
import com.calnelor.receipt.vo.BillMainExt;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class UploadBillMainMapperImpl implements UploadBillMainMapper {

  @Override
  public UploadBillMain mapToUploadBillMain(BillMain billMain) {
    if ( billMain == null ) {
      return null;
    }

    UploadBillMain uploadBillMain = new UploadBillMain();

    uploadBillMain.setOutterDiscountWithTax( billMain.getOuterDiscountApportionWithTax() );
    uploadBillMain.setOutterDiscountWithoutTax( billMain.getOuterDiscountApportionWithoutTax() );
    uploadBillMain.setInnerDiscountWithTax( billMain.getInnerDiscountApportionWithTax() );
    uploadBillMain.setInnerDiscountWithoutTax( billMain.getInnerDiscountApportionWithoutTax() );
    uploadBillMain.setOutterPrepayAmountWithTax( billMain.getOuterPrepayApportionWithTax() );
    uploadBillMain.setOutterPrepayAmountWithoutTax( billMain.getOuterPrepayApportionWithoutTax() );
    uploadBillMain.setInnerPrepayAmountWithTax( billMain.getInnerPrepayApportionWithTax() );
    uploadBillMain.setInnerPrepayAmountWithoutTax( billMain.getInnerPrepayApportionWithoutTax() );
    uploadBillMain.setSalesbillNo( billMain.getBillNo() );
    uploadBillMain.setSalesbillType( billMain.getBillType() );
    uploadBillMain.setTaxInvoiceSource( billMain.getTaxInvoiceSource() );
    uploadBillMain.setOriginPaperDrawDate( billMain.getOriginPaperDrawDate() );
    uploadBillMain.setOriginInvoiceType( billMain.getOriginInvoiceType() );
    uploadBillMain.setSellerNo( billMain.getSellerNo() );
    uploadBillMain.setSellerName( billMain.getSellerName() );
    uploadBillMain.setSellerGroupId( billMain.getSellerGroupId() );
    uploadBillMain.setPurchaserGroupId( billMain.getPurchaserGroupId() );
    uploadBillMain.setSellerTaxNo( billMain.getSellerTaxNo() );
    uploadBillMain.setSellerTel( billMain.getSellerTel() );
    uploadBillMain.setSellerAddress( billMain.getSellerAddress() );
    uploadBillMain.setSellerBankName( billMain.getSellerBankName() );
    uploadBillMain.setSellerBankAccount( billMain.getSellerBankAccount() );
    uploadBillMain.setPurchaserNo( billMain.getPurchaserNo() );
    uploadBillMain.setPurchaserName( billMain.getPurchaserName() );
    uploadBillMain.setPurchaserTaxNo( billMain.getPurchaserTaxNo() );
    uploadBillMain.setBusinessBillType( billMain.getBusinessBillType() );
    uploadBillMain.setPurchaserTel( billMain.getPurchaserTel() );
    uploadBillMain.setPurchaserAddress( billMain.getPurchaserAddress() );
    uploadBillMain.setPurchaserBankName( billMain.getPurchaserBankName() );
    uploadBillMain.setPurchaserBankAccount( billMain.getPurchaserBankAccount() );
    uploadBillMain.setReceiptType( billMain.getReceiptType() );
    uploadBillMain.setInvoiceType( billMain.getInvoiceType() );
    // priceMethod is converted with longValue only when present, so a null source leaves the
    // target's priceMethod at whatever the new object starts with. A source value of 2 becomes 2L.
    if ( billMain.getPriceMethod() != null ) {
      uploadBillMain.setPriceMethod( billMain.getPriceMethod().longValue() );
    }
    uploadBillMain.setAmountWithTax( billMain.getAmountWithTax() );
    uploadBillMain.setAmountWithoutTax( billMain.getAmountWithoutTax() );
    uploadBillMain.setTaxAmount( billMain.getTaxAmount() );
    uploadBillMain.setOriginInvoiceNo( billMain.getOriginInvoiceNo() );
    uploadBillMain.setOriginInvoiceCode( billMain.getOriginInvoiceCode() );
    uploadBillMain.setRedNotification( billMain.getRedNotification() );
    uploadBillMain.setCheckerName( billMain.getCheckerName() );
    uploadBillMain.setCashierName( billMain.getCashierName() );
    uploadBillMain.setInvoicerName( billMain.getInvoicerName() );
    uploadBillMain.setReceiveUserEmail( billMain.getReceiveUserEmail() );
    uploadBillMain.setReceiveUserTel( billMain.getReceiveUserTel() );
    uploadBillMain.setRemark( billMain.getRemark() );
    uploadBillMain.setUsingStatus( billMain.getUsingStatus() );

    // Needs the filled target, so it runs after the direct copies. It reads getExtendJson from the
    // same source and adds the extension fields onto the target built above.
    map( billMain, uploadBillMain );

    return uploadBillMain;
  }

  @Override
  public List<UploadBillMain> mapToUploadBillMains(List<BillMain> mains) {
    if ( mains == null ) {
      return null;
    }

    // Presized to the input. A null list returns null, order and length are kept, and a null
    // element becomes a null entry because the single mapping returns null for it.
    List<UploadBillMain> list = new ArrayList<UploadBillMain>( mains.size() );
    for ( BillMain billMain : mains ) {
      list.add( mapToUploadBillMain( billMain ) );
    }

    return list;
  }

  @Override
  public void update(BillMainExt mainExt, UploadBillMain uploadBillMain) {
    if ( mainExt == null ) {
      return;
    }

    uploadBillMain.setAddressee( mainExt.getAddressee() );
    uploadBillMain.setAddresseeTel( mainExt.getAddresseeTel() );
    uploadBillMain.setAddresseeProvince( mainExt.getAddresseeProvince() );
    uploadBillMain.setAddresseeCity( mainExt.getAddresseeCity() );
    uploadBillMain.setAddresseeCounty( mainExt.getAddresseeCounty() );
    uploadBillMain.setDirection( mainExt.getDirection() );
    uploadBillMain.setLogisticRemark( mainExt.getLogisticRemark() );
    // Ext1 through Ext25 are copied number for number, while the item mapper's update stops at
    // Ext20.
    uploadBillMain.setExt1( mainExt.getExt1() );
    uploadBillMain.setExt2( mainExt.getExt2() );
    uploadBillMain.setExt3( mainExt.getExt3() );
    uploadBillMain.setExt4( mainExt.getExt4() );
    uploadBillMain.setExt5( mainExt.getExt5() );
    uploadBillMain.setExt6( mainExt.getExt6() );
    uploadBillMain.setExt7( mainExt.getExt7() );
    uploadBillMain.setExt8( mainExt.getExt8() );
    uploadBillMain.setExt9( mainExt.getExt9() );
    uploadBillMain.setExt10( mainExt.getExt10() );
    uploadBillMain.setExt11( mainExt.getExt11() );
    uploadBillMain.setExt12( mainExt.getExt12() );
    uploadBillMain.setExt13( mainExt.getExt13() );
    uploadBillMain.setExt14( mainExt.getExt14() );
    uploadBillMain.setExt15( mainExt.getExt15() );
    uploadBillMain.setExt16( mainExt.getExt16() );
    uploadBillMain.setExt17( mainExt.getExt17() );
    uploadBillMain.setExt18( mainExt.getExt18() );
    uploadBillMain.setExt19( mainExt.getExt19() );
    uploadBillMain.setExt20( mainExt.getExt20() );
    uploadBillMain.setExt21( mainExt.getExt21() );
    uploadBillMain.setExt22( mainExt.getExt22() );
    uploadBillMain.setExt23( mainExt.getExt23() );
    uploadBillMain.setExt24( mainExt.getExt24() );
    uploadBillMain.setExt25( mainExt.getExt25() );
  }
}

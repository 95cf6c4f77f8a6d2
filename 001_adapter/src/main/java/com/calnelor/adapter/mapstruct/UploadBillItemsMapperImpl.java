/*
 * Converts receipt bill line items into the upload model. Each BillItem's fields are copied one by
 * one onto a new UploadBillItems, then the interface's map step runs on the same source and target
 * pair. update copies category, ext and special-addition values from a BillItemExt onto an
 * existing target. The list method runs the single-item conversion for each element in order. As a
 * Spring component with no fields, one injected instance can serve every call.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.phoenix.bill.client.model.UploadBillItems;
import com.calnelor.receipt.vo.BillItem;
import com.calnelor.receipt.vo.BillItemExt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class UploadBillItemsMapperImpl implements UploadBillItemsMapper {

  @Override
  public UploadBillItems mapToUploadBillItems(BillItem billItem) {
    if ( billItem == null ) {
      return null;
    }

    UploadBillItems uploadBillItems = new UploadBillItems();

    uploadBillItems.setOutterDiscountWithTax( billItem.getOuterDiscountWithTax() );
    uploadBillItems.setOutterDiscountWithoutTax( billItem.getOuterDiscountWithoutTax() );
    uploadBillItems.setOutterDiscountTax( billItem.getOuterDiscountTax() );
    uploadBillItems.setOutterPrepayAmountWithTax( billItem.getOuterPrepayAmountWithTax() );
    uploadBillItems.setOutterPrepayAmountWithoutTax( billItem.getOuterPrepayAmountWithoutTax() );
    uploadBillItems.setOutterPrepayAmountTax( billItem.getOuterPrepayAmountTax() );
    uploadBillItems.setSalesbillItemNo( billItem.getItemNo() );
    uploadBillItems.setItemTypeCode( billItem.getItemTypeCode() );
    uploadBillItems.setItemCode( billItem.getItemCode() );
    uploadBillItems.setItemName( billItem.getItemName() );
    uploadBillItems.setItemSpec( billItem.getItemSpec() );
    uploadBillItems.setUnitPriceWithTax( billItem.getUnitPriceWithTax() );
    uploadBillItems.setInvoiceType( billItem.getInvoiceType() );
    uploadBillItems.setUnitPrice( billItem.getUnitPrice() );
    uploadBillItems.setInnerDiscountWithTax( billItem.getInnerDiscountWithTax() );
    uploadBillItems.setInnerDiscountWithoutTax( billItem.getInnerDiscountWithoutTax() );
    uploadBillItems.setInnerDiscountTax( billItem.getInnerDiscountTax() );
    uploadBillItems.setInnerPrepayAmountWithTax( billItem.getInnerPrepayAmountWithTax() );
    uploadBillItems.setInnerPrepayAmountWithoutTax( billItem.getInnerPrepayAmountWithoutTax() );
    uploadBillItems.setInnerPrepayAmountTax( billItem.getInnerPrepayAmountTax() );
    uploadBillItems.setQuantity( billItem.getQuantity() );
    uploadBillItems.setQuantityUnit( billItem.getQuantityUnit() );
    uploadBillItems.setAmountWithTax( billItem.getAmountWithTax() );
    uploadBillItems.setAmountWithoutTax( billItem.getAmountWithoutTax() );
    uploadBillItems.setTaxAmount( billItem.getTaxAmount() );
    uploadBillItems.setTaxRate( billItem.getTaxRate() );
    uploadBillItems.setTaxPre( billItem.getTaxPre() );
    uploadBillItems.setTaxPreCon( billItem.getTaxPreCon() );
    uploadBillItems.setZeroTax( billItem.getZeroTax() );
    uploadBillItems.setDeductions( billItem.getDeductions() );
    uploadBillItems.setGoodsTaxNo( billItem.getGoodsTaxNo() );
    uploadBillItems.setTaxConvertCode( billItem.getTaxConvertCode() );
    uploadBillItems.setRemark( billItem.getRemark() );
    uploadBillItems.setSpecialItemType( billItem.getSpecialItemType() );
    uploadBillItems.setItemShortName( billItem.getItemShortName() );
    uploadBillItems.setOrigin( billItem.getOrigin() );

    // Runs only after the direct copies, so any field it assigns replaces the value copied above;
    // it receives both the source and the filled target.
    map( billItem, uploadBillItems );

    return uploadBillItems;
  }

  @Override
  public List<UploadBillItems> mapToUploadBillItemsList(List<BillItem> billItems) {
    if ( billItems == null ) {
      return null;
    }

    // Presized to the input. Order and length match the input, and a null element becomes a null
    // entry because the single-item method returns null for it. A null list returns null, not an
    // empty list.
    List<UploadBillItems> list = new ArrayList<UploadBillItems>( billItems.size() );
    for ( BillItem billItem : billItems ) {
      list.add( mapToUploadBillItems( billItem ) );
    }

    return list;
  }

  @Override
  public void update(BillItemExt itemExt, UploadBillItems uploadBillItems) {
    if ( itemExt == null ) {
      return;
    }

    // When the target already holds a list, that same list object is cleared and refilled, so any
    // other holder of it sees the new contents. For example, target [a] and source [b, c] leave
    // the original list as [b, c]. A null source list instead sets the target's list to null.
    if ( uploadBillItems.getSpecialAdditions() != null ) {
      List<Map<String, String>> list = itemExt.getSpecialAdditions();
      if ( list != null ) {
        uploadBillItems.getSpecialAdditions().clear();
        uploadBillItems.getSpecialAdditions().addAll( list );
      }
      else {
        uploadBillItems.setSpecialAdditions( null );
      }
    }
    else {
      List<Map<String, String>> list = itemExt.getSpecialAdditions();
      if ( list != null ) {
        // With no existing target list, the target gets a new list copied from the source, so
        // later changes to the source list do not reach the target. A null source leaves the
        // target at null.
        uploadBillItems.setSpecialAdditions( new ArrayList<Map<String, String>>( list ) );
      }
    }
    // From here on each field is set unconditionally, so a null in itemExt overwrites a value
    // already on the target.
    uploadBillItems.setLargeCategoryName( itemExt.getLargeCategoryName() );
    uploadBillItems.setMedianCategoryName( itemExt.getMedianCategoryName() );
    uploadBillItems.setSmallCategoryName( itemExt.getSmallCategoryName() );
    uploadBillItems.setExt1( itemExt.getExt1() );
    uploadBillItems.setExt2( itemExt.getExt2() );
    uploadBillItems.setExt3( itemExt.getExt3() );
    uploadBillItems.setExt4( itemExt.getExt4() );
    uploadBillItems.setExt5( itemExt.getExt5() );
    uploadBillItems.setExt6( itemExt.getExt6() );
    uploadBillItems.setExt7( itemExt.getExt7() );
    uploadBillItems.setExt8( itemExt.getExt8() );
    uploadBillItems.setExt9( itemExt.getExt9() );
    uploadBillItems.setExt10( itemExt.getExt10() );
    uploadBillItems.setExt11( itemExt.getExt11() );
    uploadBillItems.setExt12( itemExt.getExt12() );
    uploadBillItems.setExt13( itemExt.getExt13() );
    uploadBillItems.setExt14( itemExt.getExt14() );
    uploadBillItems.setExt15( itemExt.getExt15() );
    uploadBillItems.setExt16( itemExt.getExt16() );
    uploadBillItems.setExt17( itemExt.getExt17() );
    uploadBillItems.setExt18( itemExt.getExt18() );
    uploadBillItems.setExt19( itemExt.getExt19() );
    uploadBillItems.setExt20( itemExt.getExt20() );
  }
}

/*
 * Implements the item mapping by hand. mapToItemVo creates a new entity, copies renamed and
 * same-named fields from the BillItem, parses its timestamps and finishes with the map hook for
 * specialAdditions; mapToItemVoList does the same for each element. update is the only method that
 * writes into an entity the caller supplies, and it copies only extension fields. The class holds
 * no fields.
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
public class ConverterToItemEntityImpl implements ConverterToItemEntity {
  /**
   * No-argument constructor for Spring; nothing is injected.
   */
  public ConverterToItemEntityImpl() {
  }

  /**
   * A null item gives null. Otherwise each call returns a new entity, so the caller owns it and no
   * instance is shared between calls.
   */
  public OrdSalesbillItemEntity mapToItemVo(final BillItem billItem) {
    if (billItem == null) {
      return null;
    } else {
      OrdSalesbillItemEntity ordSalesbillItemEntity = new OrdSalesbillItemEntity();
      // The view's getOuter* amounts are written to the entity's setOutter* fields, covering
      // discount and prepay in with-tax, without-tax and tax parts.
      ordSalesbillItemEntity.setOutterDiscountWithTax(billItem.getOuterDiscountWithTax());
      ordSalesbillItemEntity.setOutterDiscountWithoutTax(billItem.getOuterDiscountWithoutTax());
      ordSalesbillItemEntity.setOutterDiscountTax(billItem.getOuterDiscountTax());
      ordSalesbillItemEntity.setOutterPrepayAmountWithTax(billItem.getOuterPrepayAmountWithTax());
      ordSalesbillItemEntity.setOutterPrepayAmountWithoutTax(billItem.getOuterPrepayAmountWithoutTax());
      ordSalesbillItemEntity.setOutterPrepayAmountTax(billItem.getOuterPrepayAmountTax());
      // The item's id is written twice, here as salesbillItemId and below as the entity's own id,
      // so both hold the same value after mapping. billId and billNo become the salesbill-prefixed
      // parent keys.
      ordSalesbillItemEntity.setSalesbillItemNo(billItem.getItemNo());
      ordSalesbillItemEntity.setSalesbillItemId(billItem.getId());
      ordSalesbillItemEntity.setSalesbillId(billItem.getBillId());
      ordSalesbillItemEntity.setSalesbillNo(billItem.getBillNo());
      // Freeze amounts go to the entity's abandon-freeze fields, the same name pairing that
      // ConverterToBillMainImpl uses in the other direction for bill headers.
      ordSalesbillItemEntity.setAbandonFreezeAmountWithTax(billItem.getFreezeAmountWithTax());
      ordSalesbillItemEntity.setAbandonFreezeAmountWithoutTax(billItem.getFreezeAmountWithoutTax());
      ordSalesbillItemEntity.setAbandonFreezeAmountTaxAmount(billItem.getFreezeAmountTaxAmount());
      ordSalesbillItemEntity.setId(billItem.getId());
      ordSalesbillItemEntity.setBatchNo(billItem.getBatchNo());
      ordSalesbillItemEntity.setRuleId(billItem.getRuleId());
      ordSalesbillItemEntity.setBusinessBillType(billItem.getBusinessBillType());
      ordSalesbillItemEntity.setInvoiceType(billItem.getInvoiceType());
      ordSalesbillItemEntity.setItemCode(billItem.getItemCode());
      ordSalesbillItemEntity.setItemName(billItem.getItemName());
      ordSalesbillItemEntity.setSplitCode(billItem.getSplitCode());
      ordSalesbillItemEntity.setItemTypeCode(billItem.getItemTypeCode());
      ordSalesbillItemEntity.setItemShortName(billItem.getItemShortName());
      ordSalesbillItemEntity.setItemSpec(billItem.getItemSpec());
      ordSalesbillItemEntity.setUnitPriceWithTax(billItem.getUnitPriceWithTax());
      ordSalesbillItemEntity.setUnitPrice(billItem.getUnitPrice());
      ordSalesbillItemEntity.setInnerDiscountWithTax(billItem.getInnerDiscountWithTax());
      ordSalesbillItemEntity.setInnerDiscountWithoutTax(billItem.getInnerDiscountWithoutTax());
      ordSalesbillItemEntity.setInnerDiscountTax(billItem.getInnerDiscountTax());
      ordSalesbillItemEntity.setInnerPrepayAmountWithTax(billItem.getInnerPrepayAmountWithTax());
      ordSalesbillItemEntity.setInnerPrepayAmountWithoutTax(billItem.getInnerPrepayAmountWithoutTax());
      ordSalesbillItemEntity.setInnerPrepayAmountTax(billItem.getInnerPrepayAmountTax());
      ordSalesbillItemEntity.setQuantity(billItem.getQuantity());
      ordSalesbillItemEntity.setQuantityUnit(billItem.getQuantityUnit());
      ordSalesbillItemEntity.setAmountWithTax(billItem.getAmountWithTax());
      ordSalesbillItemEntity.setAmountWithoutTax(billItem.getAmountWithoutTax());
      ordSalesbillItemEntity.setTaxAmount(billItem.getTaxAmount());
      ordSalesbillItemEntity.setAlreadyAmountWithTax(billItem.getAlreadyAmountWithTax());
      ordSalesbillItemEntity.setAlreadyAmountWithoutTax(billItem.getAlreadyAmountWithoutTax());
      ordSalesbillItemEntity.setAlreadyTaxAmount(billItem.getAlreadyTaxAmount());
      ordSalesbillItemEntity.setTaxRate(billItem.getTaxRate());
      ordSalesbillItemEntity.setTaxPre(billItem.getTaxPre());
      ordSalesbillItemEntity.setTaxPreCon(billItem.getTaxPreCon());
      ordSalesbillItemEntity.setZeroTax(billItem.getZeroTax());
      ordSalesbillItemEntity.setDeductions(billItem.getDeductions());
      ordSalesbillItemEntity.setStatus(billItem.getStatus());
      ordSalesbillItemEntity.setGoodsTaxNo(billItem.getGoodsTaxNo());
      ordSalesbillItemEntity.setTaxConvertCode(billItem.getTaxConvertCode());
      ordSalesbillItemEntity.setGoodsNoVer(billItem.getGoodsNoVer());
      ordSalesbillItemEntity.setCreateUser(billItem.getCreateUser());
      ordSalesbillItemEntity.setUpdateUser(billItem.getUpdateUser());
      ordSalesbillItemEntity.setOrigin(billItem.getOrigin());
      ordSalesbillItemEntity.setSysOrgId(billItem.getSysOrgId());
      ordSalesbillItemEntity.setSellerTenantId(billItem.getSellerTenantId());
      ordSalesbillItemEntity.setPurchaserTenantId(billItem.getPurchaserTenantId());
      ordSalesbillItemEntity.setRemark(billItem.getRemark());
      ordSalesbillItemEntity.setSpecialItemType(billItem.getSpecialItemType());
      // String timestamps are parsed with DateUtils.parse, the counterpart of the format call used
      // when building BillMain. How a null or badly formed string is handled is up to DateUtils.
      ordSalesbillItemEntity.setCreateTime(DateUtils.parse(billItem.getCreateTime()));
      ordSalesbillItemEntity.setUpdateTime(DateUtils.parse(billItem.getUpdateTime()));

      // Runs last and may set specialAdditionStr from the item's extendJson. The BillItemExt ext
      // fields are not applied here and need a separate call to update.
      this.map(billItem,ordSalesbillItemEntity);
      return ordSalesbillItemEntity;
    }
  }

  /**
   * Maps elements in order into a list presized to the input. Null input gives null, an empty list
   * gives an empty list, and a null element yields a null entry.
   */
  public List<OrdSalesbillItemEntity> mapToItemVoList(final List<BillItem> billItems) {
    if (billItems == null) {
      return null;
    } else {
      List<OrdSalesbillItemEntity> list = new ArrayList(billItems.size());

      for (BillItem billItem : billItems) {
        list.add(mapToItemVo(billItem));
      }

      return list;
    }
  }

  /**
   * Copies the lock flag, category names, customer number and ext1 through ext20 from billItemExt
   * onto the given entity in place. A null billItemExt leaves the entity untouched, while a null
   * entity with a non-null billItemExt throws NullPointerException at the first setter. Each
   * setter is called unconditionally, so null values in billItemExt are passed to the entity as
   * well.
   */
  public void update(final BillItemExt billItemExt,
      final OrdSalesbillItemEntity ordSalesbillItemEntity) {
    if (billItemExt == null) {
      return;
    }

    ordSalesbillItemEntity.setLockFlag(billItemExt.getLockFlag());
    ordSalesbillItemEntity.setLargeCategoryName(billItemExt.getLargeCategoryName());
    ordSalesbillItemEntity.setMedianCategoryName(billItemExt.getMedianCategoryName());
    ordSalesbillItemEntity.setSmallCategoryName(billItemExt.getSmallCategoryName());
    ordSalesbillItemEntity.setCustomerNo(billItemExt.getCustomerNo());
    ordSalesbillItemEntity.setExt1(billItemExt.getExt1());
    ordSalesbillItemEntity.setExt2(billItemExt.getExt2());
    ordSalesbillItemEntity.setExt3(billItemExt.getExt3());
    ordSalesbillItemEntity.setExt4(billItemExt.getExt4());
    ordSalesbillItemEntity.setExt5(billItemExt.getExt5());
    ordSalesbillItemEntity.setExt6(billItemExt.getExt6());
    ordSalesbillItemEntity.setExt7(billItemExt.getExt7());
    ordSalesbillItemEntity.setExt8(billItemExt.getExt8());
    ordSalesbillItemEntity.setExt9(billItemExt.getExt9());
    ordSalesbillItemEntity.setExt10(billItemExt.getExt10());
    ordSalesbillItemEntity.setExt11(billItemExt.getExt11());
    ordSalesbillItemEntity.setExt12(billItemExt.getExt12());
    ordSalesbillItemEntity.setExt13(billItemExt.getExt13());
    ordSalesbillItemEntity.setExt14(billItemExt.getExt14());
    ordSalesbillItemEntity.setExt15(billItemExt.getExt15());
    ordSalesbillItemEntity.setExt16(billItemExt.getExt16());
    ordSalesbillItemEntity.setExt17(billItemExt.getExt17());
    ordSalesbillItemEntity.setExt18(billItemExt.getExt18());
    ordSalesbillItemEntity.setExt19(billItemExt.getExt19());
    ordSalesbillItemEntity.setExt20(billItemExt.getExt20());
  }
}

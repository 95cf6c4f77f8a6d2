/*
 * Implements ConverterToMainEntity with explicit setter calls. converter copies each BillMain
 * field onto a fresh OrdSalesbillEntity, then hands both to the interface's map hook, which may
 * call update to copy extension fields from the parsed extendJson. converterToList repeats
 * converter per element. update only writes onto an entity it is given and creates nothing. No
 * state is kept between calls, so one instance can serve every caller.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.adapter.utils.DateUtils;
import com.calnelor.phoenix.bill.repository.model.OrdSalesbillEntity;
import com.calnelor.receipt.vo.BillMain;
import com.calnelor.receipt.vo.BillMainExt;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class ConverterToMainEntityImpl implements ConverterToMainEntity {

  /**
   * The result is a new entity on every call, and a null bill yields null instead of an empty
   * entity.
   */
  @Override
  public OrdSalesbillEntity converter(BillMain billMain) {
    if (billMain == null) {
      return null;
    }

    OrdSalesbillEntity ordSalesbillEntity = new OrdSalesbillEntity();

    // The source id is written twice: here as salesbillId, and below as the entity's own id.
    ordSalesbillEntity.setSalesbillId(billMain.getId());
    ordSalesbillEntity.setSalesbillNo(billMain.getBillNo());
    ordSalesbillEntity.setSalesbillType(billMain.getBillType());
    ordSalesbillEntity.setMakingReason(billMain.getRedInvIssueReason());
    // Apportioned discount and prepay amounts on the bill feed the entity's plain discount and
    // prepay fields. The entity's spelling "Outter" differs from the source's "Outer", so these
    // pairs are wired by hand rather than by matching names.
    ordSalesbillEntity.setOutterDiscountWithTax(billMain.getOuterDiscountApportionWithTax());
    ordSalesbillEntity.setOutterDiscountWithoutTax(billMain.getOuterDiscountApportionWithoutTax());
    ordSalesbillEntity.setInnerDiscountWithTax(billMain.getInnerDiscountApportionWithTax());
    ordSalesbillEntity.setInnerDiscountWithoutTax(billMain.getInnerDiscountApportionWithoutTax());
    ordSalesbillEntity.setOutterPrepayAmountWithTax(billMain.getOuterPrepayApportionWithTax());
    ordSalesbillEntity.setOutterPrepayAmountWithoutTax(billMain.getOuterPrepayApportionWithoutTax());
    ordSalesbillEntity.setInnerPrepayAmountWithTax(billMain.getInnerPrepayApportionWithTax());
    ordSalesbillEntity.setInnerPrepayAmountWithoutTax(billMain.getInnerPrepayApportionWithoutTax());
    // The bill's freeze amounts populate the entity's abandon-freeze fields, with-tax, without-tax
    // and tax amount each in its own slot.
    ordSalesbillEntity.setAbandonFreezeAmountWithTax(billMain.getFreezeAmountWithTax());
    ordSalesbillEntity.setAbandonFreezeAmountWithoutTax(billMain.getFreezeAmountWithoutTax());
    ordSalesbillEntity.setAbandonFreezeAmountTaxAmount(billMain.getFreezeAmountTaxAmount());
    ordSalesbillEntity.setId(billMain.getId());
    ordSalesbillEntity.setSellerNo(billMain.getSellerNo());
    ordSalesbillEntity.setSellerName(billMain.getSellerName());
    ordSalesbillEntity.setSellerTaxNo(billMain.getSellerTaxNo());
    ordSalesbillEntity.setSellerTel(billMain.getSellerTel());
    ordSalesbillEntity.setSellerAddress(billMain.getSellerAddress());
    ordSalesbillEntity.setSellerBankName(billMain.getSellerBankName());
    ordSalesbillEntity.setSellerBankAccount(billMain.getSellerBankAccount());
    ordSalesbillEntity.setSellerGroupId(billMain.getSellerGroupId());
    ordSalesbillEntity.setSellerId(billMain.getSellerId());
    ordSalesbillEntity.setPurchaserNo(billMain.getPurchaserNo());
    ordSalesbillEntity.setPurchaserName(billMain.getPurchaserName());
    ordSalesbillEntity.setPurchaserTaxNo(billMain.getPurchaserTaxNo());
    ordSalesbillEntity.setPurchaserTel(billMain.getPurchaserTel());
    ordSalesbillEntity.setPurchaserAddress(billMain.getPurchaserAddress());
    ordSalesbillEntity.setPurchaserBankName(billMain.getPurchaserBankName());
    ordSalesbillEntity.setPurchaserBankAccount(billMain.getPurchaserBankAccount());
    ordSalesbillEntity.setPurchaserGroupId(billMain.getPurchaserGroupId());
    ordSalesbillEntity.setPurchaserId(billMain.getPurchaserId());
    ordSalesbillEntity.setBusinessBillType(billMain.getBusinessBillType());
    ordSalesbillEntity.setTaxInvoiceSource(billMain.getTaxInvoiceSource());
    ordSalesbillEntity.setSystemOrig(billMain.getSystemOrig());
    ordSalesbillEntity.setReceiptType(billMain.getReceiptType());
    ordSalesbillEntity.setInvoiceType(billMain.getInvoiceType());
    ordSalesbillEntity.setPriceMethod(billMain.getPriceMethod());
    ordSalesbillEntity.setAmountWithTax(billMain.getAmountWithTax());
    ordSalesbillEntity.setAmountWithoutTax(billMain.getAmountWithoutTax());
    ordSalesbillEntity.setOriginAmount(billMain.getOriginAmount());
    ordSalesbillEntity.setTaxAmount(billMain.getTaxAmount());
    ordSalesbillEntity.setAlreadyMakeAmountWithTax(billMain.getAlreadyMakeAmountWithTax());
    ordSalesbillEntity.setAlreadyMakeAmountWithoutTax(billMain.getAlreadyMakeAmountWithoutTax());
    ordSalesbillEntity.setAlreadyMakeAmountTaxAmount(billMain.getAlreadyMakeAmountTaxAmount());
    ordSalesbillEntity.setDiscountWithTaxTotal(billMain.getDiscountWithTaxTotal());
    ordSalesbillEntity.setDiscountWithoutTaxTotal(billMain.getDiscountWithoutTaxTotal());
    ordSalesbillEntity.setDiscountTaxAmountTotal(billMain.getDiscountTaxAmountTotal());
    ordSalesbillEntity.setCooperateFlag(billMain.getCooperateFlag());
    ordSalesbillEntity.setUploadConfirmFlag(billMain.getUploadConfirmFlag());
    ordSalesbillEntity.setReceiveConfirmFlag(billMain.getReceiveConfirmFlag());
    ordSalesbillEntity.setMakeoutStatus(billMain.getMakeoutStatus());
    ordSalesbillEntity.setStatus(billMain.getStatus());
    ordSalesbillEntity.setOriginInvoiceNo(billMain.getOriginInvoiceNo());
    ordSalesbillEntity.setOriginInvoiceCode(billMain.getOriginInvoiceCode());
    ordSalesbillEntity.setOriginInvoiceType(billMain.getOriginInvoiceType());
    ordSalesbillEntity.setOriginPaperDrawDate(billMain.getOriginPaperDrawDate());
    ordSalesbillEntity.setRedNotification(billMain.getRedNotification());
    ordSalesbillEntity.setCheckerName(billMain.getCheckerName());
    ordSalesbillEntity.setCashierName(billMain.getCashierName());
    ordSalesbillEntity.setInvoicerName(billMain.getInvoicerName());
    ordSalesbillEntity.setReceiveUserEmail(billMain.getReceiveUserEmail());
    ordSalesbillEntity.setReceiveUserTel(billMain.getReceiveUserTel());
    ordSalesbillEntity.setCreateUser(billMain.getCreateUser());
    ordSalesbillEntity.setUpdateUser(billMain.getUpdateUser());
    ordSalesbillEntity.setSysOrgId(billMain.getSysOrgId());
    ordSalesbillEntity.setDeleteToken(billMain.getDeleteToken());
    ordSalesbillEntity.setUsingStatus(billMain.getUsingStatus());
    ordSalesbillEntity.setSellerTenantId(billMain.getSellerTenantId());
    ordSalesbillEntity.setPurchaserTenantId(billMain.getPurchaserTenantId());
    ordSalesbillEntity.setRemark(billMain.getRemark());
    // Timestamps are converted, not copied, so the entity's time fields hold whatever
    // DateUtils.parse returns for the bill's values.
    ordSalesbillEntity.setCreateTime(DateUtils.parse(billMain.getCreateTime()));
    ordSalesbillEntity.setUpdateTime(DateUtils.parse(billMain.getUpdateTime()));

    // Must stay after every direct setter: the hook's update call fills the extension fields last,
    // so it works on a fully populated entity. A bill whose extendJson is null or empty leaves the
    // entity as set above.
    map(billMain, ordSalesbillEntity);

    return ordSalesbillEntity;
  }

  /**
   * Order and size follow the input list. For example, three bills give three entities in the same
   * positions.
   */
  @Override
  public List<OrdSalesbillEntity> converterToList(List<BillMain> billMain) {
    // A null list gives null, not an empty list. An empty list gives a new empty list.
    if (billMain == null) {
      return null;
    }

    // Sized up front to the input count, since exactly one entry is added per bill.
    List<OrdSalesbillEntity> list = new ArrayList<OrdSalesbillEntity>(billMain.size());
    for (BillMain billMainItem : billMain) {
      // A null element is passed to converter, which returns null, so the output list holds null
      // at that position.
      list.add(converter(billMainItem));
    }

    return list;
  }

  /**
   * Copies extension fields onto an existing entity instead of building one, so it also serves the
   * after-mapping hook.
   */
  @Override
  public void update(BillMainExt mainExt, OrdSalesbillEntity entity) {
    // A null extension object leaves the entity untouched. Otherwise entity must be non-null, or
    // the first setter throws a NullPointerException.
    if (mainExt == null) {
      return;
    }

    // Each field is set unconditionally, so a null value in mainExt overwrites whatever the entity
    // held for that field.
    entity.setCustomerNo(mainExt.getCustomerNo());
    entity.setAddressee(mainExt.getAddressee());
    entity.setAddresseeTel(mainExt.getAddresseeTel());
    entity.setAddresseeProvince(mainExt.getAddresseeProvince());
    entity.setAddresseeCity(mainExt.getAddresseeCity());
    entity.setAddresseeCounty(mainExt.getAddresseeCounty());
    entity.setDirection(mainExt.getDirection());
    entity.setLogisticRemark(mainExt.getLogisticRemark());
    entity.setExt1(mainExt.getExt1());
    entity.setExt2(mainExt.getExt2());
    entity.setExt3(mainExt.getExt3());
    entity.setExt4(mainExt.getExt4());
    entity.setExt5(mainExt.getExt5());
    entity.setExt6(mainExt.getExt6());
    entity.setExt7(mainExt.getExt7());
    entity.setExt8(mainExt.getExt8());
    entity.setExt9(mainExt.getExt9());
    entity.setExt10(mainExt.getExt10());
    entity.setExt11(mainExt.getExt11());
    entity.setExt12(mainExt.getExt12());
    entity.setExt13(mainExt.getExt13());
    entity.setExt14(mainExt.getExt14());
    entity.setExt15(mainExt.getExt15());
    entity.setExt16(mainExt.getExt16());
    entity.setExt17(mainExt.getExt17());
    entity.setExt18(mainExt.getExt18());
    entity.setExt19(mainExt.getExt19());
    entity.setExt20(mainExt.getExt20());
    entity.setExt21(mainExt.getExt21());
    entity.setExt22(mainExt.getExt22());
    entity.setExt23(mainExt.getExt23());
    entity.setExt24(mainExt.getExt24());
    entity.setExt25(mainExt.getExt25());
    // Operator, title ids, audit status, origin type and the invalidation flag also come from the
    // extension object, not from BillMain itself.
    entity.setOperatorId(mainExt.getOperatorId());
    entity.setSellerTitleId(mainExt.getSellerTitleId());
    entity.setPurchaserTitleId(mainExt.getPurchaserTitleId());
    entity.setAuditStatus(mainExt.getAuditStatus());
    entity.setSystemOrigType(mainExt.getSystemOrigType());
    entity.setApplyInvalidFlag(mainExt.getApplyInvalidFlag());
  }
}

/*
 * Converts sales bills in both directions between the receipt model BillMain and the client model
 * OrdSalesbillVO. mapToBillVo copies fields one by one. It turns numeric codes and user ids into
 * strings and times into the VO's type through DateUtils.parse, then hands both objects to map for
 * further filling; mapToBillVos applies it to each element of a list. mapToBillMain reverses the
 * copy, parsing those strings back into numbers and formatting times with DateUtils.format. update
 * writes BillMainExt values onto a VO that must already exist, such as one returned by
 * mapToBillVo.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.adapter.utils.DateUtils;
import com.calnelor.phoenix.bill.client.model.OrdSalesbillVO;
import com.calnelor.receipt.vo.BillMain;
import com.calnelor.receipt.vo.BillMainExt;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Holds no fields, so the one Spring instance can serve every caller without shared state.
 */
@Component
public class OrdSalesbillVoMapperImpl implements OrdSalesbillVoMapper {

    @Override
    public OrdSalesbillVO mapToBillVo(BillMain billMain) {
        // A null bill gives a null VO, which is why mapToBillVos keeps null elements as null
        // entries.
        if (billMain == null) {
            return null;
        }

        OrdSalesbillVO ordSalesbillVO = new OrdSalesbillVO();

        // Key fields are renamed: the VO's salesbill id, number and type carry BillMain's id,
        // billNo and billType, and mapToBillMain maps them back the same way.
        ordSalesbillVO.setSalesbillId(billMain.getId());
        ordSalesbillVO.setSalesbillNo(billMain.getBillNo());
        ordSalesbillVO.setSalesbillType(billMain.getBillType());
        // The VO's making reason holds BillMain's red invoice issue reason.
        ordSalesbillVO.setMakingReason(billMain.getRedInvIssueReason());
        ordSalesbillVO.setOriginSalesbillNo(billMain.getOriginBillNo());
        // The eight discount and prepay amounts pair the VO's Outter/Inner names with BillMain's
        // Outer/Inner Apportion names, so renaming a field on either side means changing this
        // block and the matching one in mapToBillMain.
        ordSalesbillVO.setOutterDiscountWithTax(billMain.getOuterDiscountApportionWithTax());
        ordSalesbillVO.setOutterDiscountWithoutTax(billMain.getOuterDiscountApportionWithoutTax());
        ordSalesbillVO.setInnerDiscountWithTax(billMain.getInnerDiscountApportionWithTax());
        ordSalesbillVO.setInnerDiscountWithoutTax(billMain.getInnerDiscountApportionWithoutTax());
        ordSalesbillVO.setOutterPrepayAmountWithTax(billMain.getOuterPrepayApportionWithTax());
        ordSalesbillVO.setOutterPrepayAmountWithoutTax(billMain.getOuterPrepayApportionWithoutTax());
        ordSalesbillVO.setInnerPrepayAmountWithTax(billMain.getInnerPrepayApportionWithTax());
        ordSalesbillVO.setInnerPrepayAmountWithoutTax(billMain.getInnerPrepayApportionWithoutTax());
        // BillMain's freeze amounts land in the VO's Abandon-prefixed fields.
        ordSalesbillVO.setAbandonFreezeAmountWithTax(billMain.getFreezeAmountWithTax());
        ordSalesbillVO.setAbandonFreezeAmountWithoutTax(billMain.getFreezeAmountWithoutTax());
        ordSalesbillVO.setAbandonFreezeAmountTaxAmount(billMain.getFreezeAmountTaxAmount());
        ordSalesbillVO.setDiscountWithTaxTotal(billMain.getDiscountWithTaxTotal());
        ordSalesbillVO.setDiscountWithoutTaxTotal(billMain.getDiscountWithoutTaxTotal());
        ordSalesbillVO.setDiscountTaxAmountTotal(billMain.getDiscountTaxAmountTotal());
        ordSalesbillVO.setSellerNo(billMain.getSellerNo());
        ordSalesbillVO.setSellerName(billMain.getSellerName());
        ordSalesbillVO.setSellerTaxNo(billMain.getSellerTaxNo());
        ordSalesbillVO.setSellerTel(billMain.getSellerTel());
        ordSalesbillVO.setSellerAddress(billMain.getSellerAddress());
        ordSalesbillVO.setSellerBankName(billMain.getSellerBankName());
        ordSalesbillVO.setSellerBankAccount(billMain.getSellerBankAccount());
        ordSalesbillVO.setSellerGroupId(billMain.getSellerGroupId());
        ordSalesbillVO.setSellerId(billMain.getSellerId());
        ordSalesbillVO.setPurchaserNo(billMain.getPurchaserNo());
        ordSalesbillVO.setPurchaserName(billMain.getPurchaserName());
        ordSalesbillVO.setPurchaserTaxNo(billMain.getPurchaserTaxNo());
        ordSalesbillVO.setPurchaserTel(billMain.getPurchaserTel());
        ordSalesbillVO.setPurchaserAddress(billMain.getPurchaserAddress());
        ordSalesbillVO.setPurchaserBankName(billMain.getPurchaserBankName());
        ordSalesbillVO.setPurchaserBankAccount(billMain.getPurchaserBankAccount());
        ordSalesbillVO.setPurchaserGroupId(billMain.getPurchaserGroupId());
        ordSalesbillVO.setPurchaserId(billMain.getPurchaserId());
        ordSalesbillVO.setBusinessBillType(billMain.getBusinessBillType());
        ordSalesbillVO.setSystemOrig(billMain.getSystemOrig());
        ordSalesbillVO.setReceiptType(billMain.getReceiptType());
        ordSalesbillVO.setInvoiceType(billMain.getInvoiceType());
        // Numeric codes become decimal strings, for example a price method of 1 becomes "1". When
        // the source is null the setter is skipped, leaving the new VO's field at its default.
        if (billMain.getPriceMethod() != null) {
            ordSalesbillVO.setPriceMethod(String.valueOf(billMain.getPriceMethod()));
        }
        ordSalesbillVO.setAmountWithTax(billMain.getAmountWithTax());
        ordSalesbillVO.setAmountWithoutTax(billMain.getAmountWithoutTax());
        ordSalesbillVO.setOriginAmount(billMain.getOriginAmount());
        ordSalesbillVO.setTaxAmount(billMain.getTaxAmount());
        ordSalesbillVO.setAlreadyMakeAmountWithTax(billMain.getAlreadyMakeAmountWithTax());
        ordSalesbillVO.setAlreadyMakeAmountWithoutTax(billMain.getAlreadyMakeAmountWithoutTax());
        ordSalesbillVO.setAlreadyMakeAmountTaxAmount(billMain.getAlreadyMakeAmountTaxAmount());
        // Cooperate, upload-confirm and receive-confirm flags follow the same rule: a non-null
        // number becomes its string form, and a null is left unset.
        if (billMain.getCooperateFlag() != null) {
            ordSalesbillVO.setCooperateFlag(String.valueOf(billMain.getCooperateFlag()));
        }
        if (billMain.getUploadConfirmFlag() != null) {
            ordSalesbillVO.setUploadConfirmFlag(String.valueOf(billMain.getUploadConfirmFlag()));
        }
        if (billMain.getReceiveConfirmFlag() != null) {
            ordSalesbillVO.setReceiveConfirmFlag(String.valueOf(billMain.getReceiveConfirmFlag()));
        }
        // Status is stringified the same way; mapToBillMain turns "2" back into 2 with
        // Integer.parseInt.
        if (billMain.getStatus() != null) {
            ordSalesbillVO.setStatus(String.valueOf(billMain.getStatus()));
        }
        ordSalesbillVO.setOriginInvoiceNo(billMain.getOriginInvoiceNo());
        ordSalesbillVO.setOriginInvoiceCode(billMain.getOriginInvoiceCode());
        ordSalesbillVO.setOriginInvoiceType(billMain.getOriginInvoiceType());
        ordSalesbillVO.setOriginPaperDrawDate(billMain.getOriginPaperDrawDate());
        ordSalesbillVO.setRedNotification(billMain.getRedNotification());
        ordSalesbillVO.setCheckerName(billMain.getCheckerName());
        ordSalesbillVO.setCashierName(billMain.getCashierName());
        ordSalesbillVO.setInvoicerName(billMain.getInvoicerName());
        ordSalesbillVO.setReceiveUserEmail(billMain.getReceiveUserEmail());
        ordSalesbillVO.setReceiveUserTel(billMain.getReceiveUserTel());
        // User ids become strings here, and mapToBillMain parses them back with Long.parseLong, so
        // 1001 travels as "1001" and returns as 1001.
        if (billMain.getCreateUser() != null) {
            ordSalesbillVO.setCreateUser(String.valueOf(billMain.getCreateUser()));
        }
        if (billMain.getUpdateUser() != null) {
            ordSalesbillVO.setUpdateUser(String.valueOf(billMain.getUpdateUser()));
        }
        ordSalesbillVO.setSysOrgId(billMain.getSysOrgId());
        ordSalesbillVO.setDeleteToken(billMain.getDeleteToken());
        // Using status follows the same number-to-string rule as the other codes.
        if (billMain.getUsingStatus() != null) {
            ordSalesbillVO.setUsingStatus(String.valueOf(billMain.getUsingStatus()));
        }
        ordSalesbillVO.setSellerTenantId(billMain.getSellerTenantId());
        ordSalesbillVO.setPurchaserTenantId(billMain.getPurchaserTenantId());
        ordSalesbillVO.setRemark(billMain.getRemark());
        ordSalesbillVO.setMakeoutStatus(billMain.getMakeoutStatus());
        ordSalesbillVO.setTaxInvoiceSource(billMain.getTaxInvoiceSource());
        // BillMain holds times in the form DateUtils.format produces in mapToBillMain, and
        // DateUtils.parse turns that back into the VO's time type.
        ordSalesbillVO.setCreateTime(DateUtils.parse(billMain.getCreateTime()));
        ordSalesbillVO.setUpdateTime(DateUtils.parse(billMain.getUpdateTime()));

        // map runs after every direct copy, so any field it sets replaces the value copied above.
        map(billMain, ordSalesbillVO);

        return ordSalesbillVO;
    }

    @Override
    public List<OrdSalesbillVO> mapToBillVos(List<BillMain> billMainList) {
        // A null list gives null and an empty list gives an empty list. The result is sized to the
        // input so it needs no resizing.
        if (billMainList == null) {
            return null;
        }

        List<OrdSalesbillVO> list = new ArrayList<OrdSalesbillVO>(billMainList.size());
        for (BillMain billMain : billMainList) {
            // Each element goes through mapToBillVo, so order and size are kept and null elements
            // stay null.
            list.add(mapToBillVo(billMain));
        }

        return list;
    }

    @Override
    public BillMain mapToBillMain(OrdSalesbillVO ordSalesbillVO) {
        // A null VO gives a null BillMain.
        if (ordSalesbillVO == null) {
            return null;
        }

        BillMain billMain = new BillMain();

        // This reverses the renames done in mapToBillVo, so the same field pairs must stay in step
        // in both methods.
        billMain.setId(ordSalesbillVO.getSalesbillId());
        billMain.setBillNo(ordSalesbillVO.getSalesbillNo());
        billMain.setBillType(ordSalesbillVO.getSalesbillType());
        billMain.setRedInvIssueReason(ordSalesbillVO.getMakingReason());
        billMain.setOriginBillNo(ordSalesbillVO.getOriginSalesbillNo());
        billMain.setOuterDiscountApportionWithTax(ordSalesbillVO.getOutterDiscountWithTax());
        billMain.setOuterDiscountApportionWithoutTax(ordSalesbillVO.getOutterDiscountWithoutTax());
        billMain.setInnerDiscountApportionWithTax(ordSalesbillVO.getInnerDiscountWithTax());
        billMain.setInnerDiscountApportionWithoutTax(ordSalesbillVO.getInnerDiscountWithoutTax());
        billMain.setOuterPrepayApportionWithTax(ordSalesbillVO.getOutterPrepayAmountWithTax());
        billMain.setOuterPrepayApportionWithoutTax(ordSalesbillVO.getOutterPrepayAmountWithoutTax());
        billMain.setInnerPrepayApportionWithTax(ordSalesbillVO.getInnerPrepayAmountWithTax());
        billMain.setInnerPrepayApportionWithoutTax(ordSalesbillVO.getInnerPrepayAmountWithoutTax());
        billMain.setFreezeAmountWithTax(ordSalesbillVO.getAbandonFreezeAmountWithTax());
        billMain.setFreezeAmountWithoutTax(ordSalesbillVO.getAbandonFreezeAmountWithoutTax());
        billMain.setFreezeAmountTaxAmount(ordSalesbillVO.getAbandonFreezeAmountTaxAmount());
        billMain.setSellerNo(ordSalesbillVO.getSellerNo());
        billMain.setSellerName(ordSalesbillVO.getSellerName());
        billMain.setSellerTaxNo(ordSalesbillVO.getSellerTaxNo());
        billMain.setSellerTel(ordSalesbillVO.getSellerTel());
        billMain.setSellerAddress(ordSalesbillVO.getSellerAddress());
        billMain.setSellerBankName(ordSalesbillVO.getSellerBankName());
        billMain.setSellerBankAccount(ordSalesbillVO.getSellerBankAccount());
        billMain.setSellerGroupId(ordSalesbillVO.getSellerGroupId());
        billMain.setSellerId(ordSalesbillVO.getSellerId());
        billMain.setPurchaserNo(ordSalesbillVO.getPurchaserNo());
        billMain.setPurchaserName(ordSalesbillVO.getPurchaserName());
        billMain.setPurchaserTaxNo(ordSalesbillVO.getPurchaserTaxNo());
        billMain.setPurchaserTel(ordSalesbillVO.getPurchaserTel());
        billMain.setPurchaserAddress(ordSalesbillVO.getPurchaserAddress());
        billMain.setPurchaserBankName(ordSalesbillVO.getPurchaserBankName());
        billMain.setPurchaserBankAccount(ordSalesbillVO.getPurchaserBankAccount());
        billMain.setPurchaserGroupId(ordSalesbillVO.getPurchaserGroupId());
        billMain.setPurchaserId(ordSalesbillVO.getPurchaserId());
        billMain.setBusinessBillType(ordSalesbillVO.getBusinessBillType());
        billMain.setSystemOrig(ordSalesbillVO.getSystemOrig());
        billMain.setReceiptType(ordSalesbillVO.getReceiptType());
        billMain.setInvoiceType(ordSalesbillVO.getInvoiceType());
        // String codes become ints through Integer.parseInt, for example "3" becomes 3. Text that
        // is not a decimal integer, such as "yes", throws NumberFormatException and aborts the
        // whole conversion. A null value is skipped.
        if (ordSalesbillVO.getPriceMethod() != null) {
            billMain.setPriceMethod(Integer.parseInt(ordSalesbillVO.getPriceMethod()));
        }
        billMain.setAmountWithTax(ordSalesbillVO.getAmountWithTax());
        billMain.setAmountWithoutTax(ordSalesbillVO.getAmountWithoutTax());
        billMain.setOriginAmount(ordSalesbillVO.getOriginAmount());
        billMain.setTaxAmount(ordSalesbillVO.getTaxAmount());
        billMain.setAlreadyMakeAmountWithTax(ordSalesbillVO.getAlreadyMakeAmountWithTax());
        billMain.setAlreadyMakeAmountWithoutTax(ordSalesbillVO.getAlreadyMakeAmountWithoutTax());
        billMain.setAlreadyMakeAmountTaxAmount(ordSalesbillVO.getAlreadyMakeAmountTaxAmount());
        billMain.setDiscountWithTaxTotal(ordSalesbillVO.getDiscountWithTaxTotal());
        billMain.setDiscountWithoutTaxTotal(ordSalesbillVO.getDiscountWithoutTaxTotal());
        billMain.setDiscountTaxAmountTotal(ordSalesbillVO.getDiscountTaxAmountTotal());
        // The three flags use the same parse-if-present rule, so a bad string in any of them fails
        // the whole call.
        if (ordSalesbillVO.getCooperateFlag() != null) {
            billMain.setCooperateFlag(Integer.parseInt(ordSalesbillVO.getCooperateFlag()));
        }
        if (ordSalesbillVO.getUploadConfirmFlag() != null) {
            billMain.setUploadConfirmFlag(Integer.parseInt(ordSalesbillVO.getUploadConfirmFlag()));
        }
        if (ordSalesbillVO.getReceiveConfirmFlag() != null) {
            billMain.setReceiveConfirmFlag(Integer.parseInt(ordSalesbillVO.getReceiveConfirmFlag()));
        }
        // Makeout status is copied as it is in both directions, with no string conversion.
        billMain.setMakeoutStatus(ordSalesbillVO.getMakeoutStatus());
        // Status is parsed back to an int, the inverse of the String.valueOf in mapToBillVo.
        if (ordSalesbillVO.getStatus() != null) {
            billMain.setStatus(Integer.parseInt(ordSalesbillVO.getStatus()));
        }
        billMain.setOriginInvoiceNo(ordSalesbillVO.getOriginInvoiceNo());
        billMain.setOriginInvoiceCode(ordSalesbillVO.getOriginInvoiceCode());
        billMain.setOriginInvoiceType(ordSalesbillVO.getOriginInvoiceType());
        billMain.setOriginPaperDrawDate(ordSalesbillVO.getOriginPaperDrawDate());
        billMain.setRedNotification(ordSalesbillVO.getRedNotification());
        billMain.setCheckerName(ordSalesbillVO.getCheckerName());
        billMain.setCashierName(ordSalesbillVO.getCashierName());
        billMain.setInvoicerName(ordSalesbillVO.getInvoicerName());
        billMain.setReceiveUserEmail(ordSalesbillVO.getReceiveUserEmail());
        billMain.setReceiveUserTel(ordSalesbillVO.getReceiveUserTel());
        if (ordSalesbillVO.getCreateUser() != null) {
            // User ids are parsed as longs. A value outside the long range, or one that is not
            // numeric, throws NumberFormatException.
            billMain.setCreateUser(Long.parseLong(ordSalesbillVO.getCreateUser()));
        }
        if (ordSalesbillVO.getUpdateUser() != null) {
            billMain.setUpdateUser(Long.parseLong(ordSalesbillVO.getUpdateUser()));
        }
        billMain.setSysOrgId(ordSalesbillVO.getSysOrgId());
        billMain.setDeleteToken(ordSalesbillVO.getDeleteToken());
        // Using status follows the same parse-if-present rule as the other codes.
        if (ordSalesbillVO.getUsingStatus() != null) {
            billMain.setUsingStatus(Integer.parseInt(ordSalesbillVO.getUsingStatus()));
        }
        billMain.setSellerTenantId(ordSalesbillVO.getSellerTenantId());
        billMain.setPurchaserTenantId(ordSalesbillVO.getPurchaserTenantId());
        billMain.setRemark(ordSalesbillVO.getRemark());
        billMain.setTaxInvoiceSource(ordSalesbillVO.getTaxInvoiceSource());
        // DateUtils.format turns the VO's times back into BillMain's form, the inverse of the
        // parse in mapToBillVo.
        billMain.setCreateTime(DateUtils.format(ordSalesbillVO.getCreateTime()));
        billMain.setUpdateTime(DateUtils.format(ordSalesbillVO.getUpdateTime()));

        // Unlike mapToBillVo, no post-copy hook runs here. Values added by map and BillMainExt
        // data written by update are not carried back into BillMain.
        return billMain;
    }

    @Override
    public void update(BillMainExt mainExt, OrdSalesbillVO ordSalesbillVO) {
        // A null ext leaves the VO unchanged. A null VO with a non-null ext throws
        // NullPointerException at the first setter.
        if (mainExt == null) {
            return;
        }

        // Every field below is written even when the ext value is null, so anything the VO already
        // held in these fields is replaced.
        ordSalesbillVO.setSystemOrigType(mainExt.getSystemOrigType());
        ordSalesbillVO.setCustomerNo(mainExt.getCustomerNo());
        ordSalesbillVO.setAddressee(mainExt.getAddressee());
        ordSalesbillVO.setAddresseeTel(mainExt.getAddresseeTel());
        ordSalesbillVO.setAddresseeProvince(mainExt.getAddresseeProvince());
        ordSalesbillVO.setAddresseeCity(mainExt.getAddresseeCity());
        ordSalesbillVO.setAddresseeCounty(mainExt.getAddresseeCounty());
        ordSalesbillVO.setDirection(mainExt.getDirection());
        ordSalesbillVO.setLogisticRemark(mainExt.getLogisticRemark());
        // The ext1 to ext25 slots are copied by matching number, with no conversion.
        ordSalesbillVO.setExt1(mainExt.getExt1());
        ordSalesbillVO.setExt2(mainExt.getExt2());
        ordSalesbillVO.setExt3(mainExt.getExt3());
        ordSalesbillVO.setExt4(mainExt.getExt4());
        ordSalesbillVO.setExt5(mainExt.getExt5());
        ordSalesbillVO.setExt6(mainExt.getExt6());
        ordSalesbillVO.setExt7(mainExt.getExt7());
        ordSalesbillVO.setExt8(mainExt.getExt8());
        ordSalesbillVO.setExt9(mainExt.getExt9());
        ordSalesbillVO.setExt10(mainExt.getExt10());
        ordSalesbillVO.setExt11(mainExt.getExt11());
        ordSalesbillVO.setExt12(mainExt.getExt12());
        ordSalesbillVO.setExt13(mainExt.getExt13());
        ordSalesbillVO.setExt14(mainExt.getExt14());
        ordSalesbillVO.setExt15(mainExt.getExt15());
        ordSalesbillVO.setExt16(mainExt.getExt16());
        ordSalesbillVO.setExt17(mainExt.getExt17());
        ordSalesbillVO.setExt18(mainExt.getExt18());
        ordSalesbillVO.setExt19(mainExt.getExt19());
        ordSalesbillVO.setExt20(mainExt.getExt20());
        ordSalesbillVO.setExt21(mainExt.getExt21());
        ordSalesbillVO.setExt22(mainExt.getExt22());
        ordSalesbillVO.setExt23(mainExt.getExt23());
        ordSalesbillVO.setExt24(mainExt.getExt24());
        ordSalesbillVO.setExt25(mainExt.getExt25());
        // Audit status and the apply-invalid flag are also overwritten as they are.
        ordSalesbillVO.setAuditStatus(mainExt.getAuditStatus());
        ordSalesbillVO.setApplyInvalidFlag(mainExt.getApplyInvalidFlag());
    }
}

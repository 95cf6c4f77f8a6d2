/*
 * Implements the bill-entity mapping by hand. mapToBillMain copies header, party, amount and
 * status fields from OrdSalesbillEntity into a new BillMain, then calls the default map hook,
 * which calls mapToBillMainExt and stores the result as extendJson. mapToBillMains applies
 * mapToBillMain to each list element in order. Every method returns null for a null argument
 * instead of throwing. The class has no fields, so one Spring component instance can be shared by
 * all callers.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.adapter.utils.DateUtils;
import com.calnelor.phoenix.bill.repository.model.OrdSalesbillEntity;
import com.calnelor.receipt.vo.BillMain;
import com.calnelor.receipt.vo.BillMainExt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class ConverterToBillMainImpl implements ConverterToBillMain {

    /**
     * The no-argument constructor lets Spring create the bean directly; there are no dependencies
     * to inject.
     */
    public ConverterToBillMainImpl() {
    }

    /**
     * Builds a fresh BillMain on each call. A null entity yields null, so the map call below
     * always receives a non-null source. Fields whose names differ between the two types are set
     * explicitly first, and same-named fields follow.
     */
    public BillMain mapToBillMain(final OrdSalesbillEntity convertMain) {
        if (convertMain == null) {
            return null;
        } else {
            BillMain billMain = new BillMain();
            // Entity keys carry a salesbill prefix that the view drops; for example, salesbillNo
            // becomes billNo. These renames mirror the interface's Mapping annotations and should
            // be changed together with them.
            billMain.setId(convertMain.getSalesbillId());
            billMain.setBillNo(convertMain.getSalesbillNo());
            billMain.setOriginBillNo(convertMain.getOriginSalesbillNo());
            billMain.setBillType(convertMain.getSalesbillType());
            billMain.setRedInvIssueReason(convertMain.getMakingReason());

            // Entity discount and prepay amounts are written to the view's apportion fields. The
            // getOutter* getters feed the setOuter*Apportion* setters, and the getInner* getters
            // feed the setInner*Apportion* setters, each as a with-tax and without-tax pair.
            billMain.setOuterDiscountApportionWithTax(convertMain.getOutterDiscountWithTax());
            billMain.setOuterDiscountApportionWithoutTax(convertMain.getOutterDiscountWithoutTax());

            billMain.setInnerDiscountApportionWithTax(convertMain.getInnerDiscountWithTax());
            billMain.setInnerDiscountApportionWithoutTax(convertMain.getInnerDiscountWithoutTax());

            billMain.setOuterPrepayApportionWithTax(convertMain.getOutterPrepayAmountWithTax());
            billMain.setOuterPrepayApportionWithoutTax(convertMain.getOutterPrepayAmountWithoutTax());

            billMain.setInnerPrepayApportionWithTax(convertMain.getInnerPrepayAmountWithTax());
            billMain.setInnerPrepayApportionWithoutTax(convertMain.getInnerPrepayAmountWithoutTax());

            // The entity's abandon-freeze amounts fill all three parts of the view's freeze
            // fields: with tax, without tax and tax amount.
            billMain.setFreezeAmountWithTax(convertMain.getAbandonFreezeAmountWithTax());
            billMain.setFreezeAmountWithoutTax(convertMain.getAbandonFreezeAmountWithoutTax());
            billMain.setFreezeAmountTaxAmount(convertMain.getAbandonFreezeAmountTaxAmount());

            // From here on, fields have the same name on both sides and are copied directly, with
            // no conversion of amounts, flags or status codes.
            billMain.setSellerNo(convertMain.getSellerNo());
            billMain.setSellerName(convertMain.getSellerName());
            billMain.setSellerTaxNo(convertMain.getSellerTaxNo());
            billMain.setSellerTel(convertMain.getSellerTel());
            billMain.setSellerAddress(convertMain.getSellerAddress());
            billMain.setSellerBankName(convertMain.getSellerBankName());
            billMain.setSellerBankAccount(convertMain.getSellerBankAccount());
            billMain.setSellerGroupId(convertMain.getSellerGroupId());
            billMain.setSellerId(convertMain.getSellerId());
            billMain.setPurchaserNo(convertMain.getPurchaserNo());
            billMain.setPurchaserName(convertMain.getPurchaserName());
            billMain.setPurchaserTaxNo(convertMain.getPurchaserTaxNo());
            billMain.setPurchaserTel(convertMain.getPurchaserTel());
            billMain.setPurchaserAddress(convertMain.getPurchaserAddress());
            billMain.setPurchaserBankName(convertMain.getPurchaserBankName());
            billMain.setPurchaserBankAccount(convertMain.getPurchaserBankAccount());
            billMain.setPurchaserGroupId(convertMain.getPurchaserGroupId());
            billMain.setPurchaserId(convertMain.getPurchaserId());
            billMain.setBusinessBillType(convertMain.getBusinessBillType());
            billMain.setSystemOrig(convertMain.getSystemOrig());
            billMain.setReceiptType(convertMain.getReceiptType());
            billMain.setInvoiceType(convertMain.getInvoiceType());
            billMain.setPriceMethod(convertMain.getPriceMethod());
            billMain.setAmountWithTax(convertMain.getAmountWithTax());
            billMain.setAmountWithoutTax(convertMain.getAmountWithoutTax());
            billMain.setOriginAmount(convertMain.getOriginAmount());
            billMain.setTaxAmount(convertMain.getTaxAmount());
            billMain.setAlreadyMakeAmountWithTax(convertMain.getAlreadyMakeAmountWithTax());
            billMain.setAlreadyMakeAmountWithoutTax(convertMain.getAlreadyMakeAmountWithoutTax());
            billMain.setAlreadyMakeAmountTaxAmount(convertMain.getAlreadyMakeAmountTaxAmount());
            billMain.setDiscountWithTaxTotal(convertMain.getDiscountWithTaxTotal());
            billMain.setDiscountWithoutTaxTotal(convertMain.getDiscountWithoutTaxTotal());
            billMain.setDiscountTaxAmountTotal(convertMain.getDiscountTaxAmountTotal());
            billMain.setCooperateFlag(convertMain.getCooperateFlag());
            billMain.setUploadConfirmFlag(convertMain.getUploadConfirmFlag());
            billMain.setReceiveConfirmFlag(convertMain.getReceiveConfirmFlag());
            billMain.setMakeoutStatus(convertMain.getMakeoutStatus());
            billMain.setStatus(convertMain.getStatus());
            billMain.setOriginInvoiceNo(convertMain.getOriginInvoiceNo());
            billMain.setOriginInvoiceCode(convertMain.getOriginInvoiceCode());
            billMain.setOriginInvoiceType(convertMain.getOriginInvoiceType());
            billMain.setOriginPaperDrawDate(convertMain.getOriginPaperDrawDate());
            billMain.setRedNotification(convertMain.getRedNotification());
            billMain.setCheckerName(convertMain.getCheckerName());
            billMain.setCashierName(convertMain.getCashierName());
            billMain.setInvoicerName(convertMain.getInvoicerName());
            billMain.setReceiveUserEmail(convertMain.getReceiveUserEmail());
            billMain.setReceiveUserTel(convertMain.getReceiveUserTel());
            billMain.setCreateUser(convertMain.getCreateUser());
            billMain.setUpdateUser(convertMain.getUpdateUser());
            billMain.setSysOrgId(convertMain.getSysOrgId());
            billMain.setDeleteToken(convertMain.getDeleteToken());
            billMain.setUsingStatus(convertMain.getUsingStatus());
            billMain.setSellerTenantId(convertMain.getSellerTenantId());
            billMain.setPurchaserTenantId(convertMain.getPurchaserTenantId());
            billMain.setRemark(convertMain.getRemark());
            billMain.setTaxInvoiceSource(convertMain.getTaxInvoiceSource());
            // Timestamps become strings through DateUtils.format, matching the expression mappings
            // in the interface; what a null timestamp turns into depends on DateUtils.
            billMain.setCreateTime(DateUtils.format(convertMain.getCreateTime()));
            billMain.setUpdateTime(DateUtils.format(convertMain.getUpdateTime()));

            // Runs the after-mapping hook last, once every direct field is set. It writes only
            // extendJson, taking its content from mapToBillMainExt on the same entity. As a
            // result, fields copied into BillMainExt appear inside extendJson and are not set as
            // top-level BillMain fields here.
            this.map(convertMain,billMain);
            return billMain;
        }
    }

    /**
     * Maps each entity, in iteration order, into a list presized to the input size. A null list
     * gives null and an empty list gives an empty list. A null element is passed to mapToBillMain
     * and so appears as a null entry at the same position.
     */
    public List<BillMain> mapToBillMains(final List<OrdSalesbillEntity> convertMains) {
        if (convertMains == null) {
            return null;
        } else {
            List<BillMain> list = new ArrayList<>(convertMains.size());
            Iterator<OrdSalesbillEntity> iterator = convertMains.iterator();

            while(iterator.hasNext()) {
                OrdSalesbillEntity ordSalesbillEntity = iterator.next();
                list.add(this.mapToBillMain(ordSalesbillEntity));
            }
            return list;
        }
    }

    /**
     * Collects the fields that BillMain receives only inside extendJson: customerNo, the addressee
     * and logistics fields, ext1 through ext25, the operator and title ids, audit status, origin
     * type and the invalid-application flag. A null entity gives null. A field added here is
     * carried into extendJson, because map serializes whatever this method returns.
     */
    public BillMainExt mapToBillMainExt(final OrdSalesbillEntity convertMain) {
        if (convertMain == null) {
            return null;
        } else {
            BillMainExt billMainExt = new BillMainExt();
            billMainExt.setCustomerNo(convertMain.getCustomerNo());
            billMainExt.setAddressee(convertMain.getAddressee());
            billMainExt.setAddresseeTel(convertMain.getAddresseeTel());
            billMainExt.setAddresseeProvince(convertMain.getAddresseeProvince());
            billMainExt.setAddresseeCity(convertMain.getAddresseeCity());
            billMainExt.setAddresseeCounty(convertMain.getAddresseeCounty());
            billMainExt.setDirection(convertMain.getDirection());
            billMainExt.setLogisticRemark(convertMain.getLogisticRemark());
            billMainExt.setExt1(convertMain.getExt1());
            billMainExt.setExt2(convertMain.getExt2());
            billMainExt.setExt3(convertMain.getExt3());
            billMainExt.setExt4(convertMain.getExt4());
            billMainExt.setExt5(convertMain.getExt5());
            billMainExt.setExt6(convertMain.getExt6());
            billMainExt.setExt7(convertMain.getExt7());
            billMainExt.setExt8(convertMain.getExt8());
            billMainExt.setExt9(convertMain.getExt9());
            billMainExt.setExt10(convertMain.getExt10());
            billMainExt.setExt11(convertMain.getExt11());
            billMainExt.setExt12(convertMain.getExt12());
            billMainExt.setExt13(convertMain.getExt13());
            billMainExt.setExt14(convertMain.getExt14());
            billMainExt.setExt15(convertMain.getExt15());
            billMainExt.setExt16(convertMain.getExt16());
            billMainExt.setExt17(convertMain.getExt17());
            billMainExt.setExt18(convertMain.getExt18());
            billMainExt.setExt19(convertMain.getExt19());
            billMainExt.setExt20(convertMain.getExt20());
            billMainExt.setExt21(convertMain.getExt21());
            billMainExt.setExt22(convertMain.getExt22());
            billMainExt.setExt23(convertMain.getExt23());
            billMainExt.setExt24(convertMain.getExt24());
            billMainExt.setExt25(convertMain.getExt25());
            billMainExt.setOperatorId(convertMain.getOperatorId());
            billMainExt.setSellerTitleId(convertMain.getSellerTitleId());
            billMainExt.setPurchaserTitleId(convertMain.getPurchaserTitleId());
            billMainExt.setAuditStatus(convertMain.getAuditStatus());
            billMainExt.setSystemOrigType(convertMain.getSystemOrigType());
            billMainExt.setApplyInvalidFlag(convertMain.getApplyInvalidFlag());
            return billMainExt;
        }
    }
}

/*
 * Implements DetailInfoMapper with explicit setter calls. Each single-object method returns null
 * for null input and otherwise a new target object. Each list method keeps input order and size,
 * passing every element through the single-object method. The two directions copy different field
 * sets, so converting a BillItem to DetailInfo and then to InvRelationBillItemInfo does not fill
 * every target field.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.receipt.vo.BillItem;
import com.calnelor.receipt.vo.InvRelationBillItemInfo;
import com.calnelor.seller.invoice.client.model.DetailInfo;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class DetailInfoMapperImpl implements DetailInfoMapper {

  @Override
  public InvRelationBillItemInfo mapToBillDetail(DetailInfo detailInfo) {
    if (detailInfo == null) {
      return null;
    }

    InvRelationBillItemInfo invRelationBillItemInfo = new InvRelationBillItemInfo();

    // Outer discount and prepay amounts cross from DetailInfo's "Outter" spelling to the target's
    // "Outer" spelling. They are set by hand because the names differ.
    invRelationBillItemInfo.setOuterDiscountWithTax(detailInfo.getOutterDiscountWithTax());
    invRelationBillItemInfo.setOuterDiscountWithoutTax(detailInfo.getOutterDiscountWithoutTax());
    invRelationBillItemInfo.setOuterDiscountTax(detailInfo.getOutterDiscountTax());
    invRelationBillItemInfo.setOuterPrepayAmountWithTax(detailInfo.getOutterPrepayAmountWithTax());
    invRelationBillItemInfo.setOuterPrepayAmountWithoutTax(detailInfo.getOutterPrepayAmountWithoutTax());
    invRelationBillItemInfo.setOuterPrepayAmountTax(detailInfo.getOutterPrepayAmountTax());
    // The item id and the bill id both come from the DetailInfo, so the relation record points
    // back at the sales bill line.
    invRelationBillItemInfo.setBillItemId(detailInfo.getSalesBillItemId());
    invRelationBillItemInfo.setBillId(detailInfo.getSalesBillId());
    invRelationBillItemInfo.setAmountWithTax(detailInfo.getAmountWithTax());
    invRelationBillItemInfo.setAmountWithoutTax(detailInfo.getAmountWithoutTax());
    invRelationBillItemInfo.setTaxAmount(detailInfo.getTaxAmount());
    invRelationBillItemInfo.setInnerDiscountWithTax(detailInfo.getInnerDiscountWithTax());
    invRelationBillItemInfo.setInnerDiscountWithoutTax(detailInfo.getInnerDiscountWithoutTax());
    invRelationBillItemInfo.setInnerDiscountTax(detailInfo.getInnerDiscountTax());
    invRelationBillItemInfo.setInnerPrepayAmountWithTax(detailInfo.getInnerPrepayAmountWithTax());
    invRelationBillItemInfo.setInnerPrepayAmountWithoutTax(detailInfo.getInnerPrepayAmountWithoutTax());
    invRelationBillItemInfo.setInnerPrepayAmountTax(detailInfo.getInnerPrepayAmountTax());
    // The discount totals and the discount rate are copied only in this direction. mapToDetailInfo
    // sets none of them on a DetailInfo.
    invRelationBillItemInfo.setDiscountWithoutTax(detailInfo.getDiscountWithoutTax());
    invRelationBillItemInfo.setDiscountWithTax(detailInfo.getDiscountWithTax());
    invRelationBillItemInfo.setDiscountTax(detailInfo.getDiscountTax());
    invRelationBillItemInfo.setDiscountRate(detailInfo.getDiscountRate());

    return invRelationBillItemInfo;
  }

  /**
   * A null list gives null. A null element becomes a null entry at the same index, because the
   * single mapping returns null for it.
   */
  @Override
  public List<InvRelationBillItemInfo> mapToBillDetail(List<DetailInfo> detailInfos) {
    if (detailInfos == null) {
      return null;
    }

    List<InvRelationBillItemInfo> list = new ArrayList<InvRelationBillItemInfo>(detailInfos.size());
    for (DetailInfo detailInfo : detailInfos) {
      list.add(mapToBillDetail(detailInfo));
    }

    return list;
  }

  /**
   * Sets only the amount fields and the item id. salesBillId and the discount totals stay unset on
   * the new DetailInfo.
   */
  @Override
  public DetailInfo mapToDetailInfo(BillItem billItem) {
    if (billItem == null) {
      return null;
    }

    DetailInfo detailInfo = new DetailInfo();

    detailInfo.setOutterDiscountWithTax(billItem.getOuterDiscountWithTax());
    detailInfo.setOutterDiscountWithoutTax(billItem.getOuterDiscountWithoutTax());
    detailInfo.setOutterDiscountTax(billItem.getOuterDiscountTax());
    detailInfo.setOutterPrepayAmountWithTax(billItem.getOuterPrepayAmountWithTax());
    detailInfo.setOutterPrepayAmountWithoutTax(billItem.getOuterPrepayAmountWithoutTax());
    detailInfo.setOutterPrepayAmountTax(billItem.getOuterPrepayAmountTax());
    // The bill item's own id becomes salesBillItemId, the field mapToBillDetail later reads as
    // billItemId.
    detailInfo.setSalesBillItemId(billItem.getId());
    detailInfo.setAmountWithoutTax(billItem.getAmountWithoutTax());
    detailInfo.setTaxAmount(billItem.getTaxAmount());
    detailInfo.setAmountWithTax(billItem.getAmountWithTax());
    detailInfo.setInnerDiscountWithTax(billItem.getInnerDiscountWithTax());
    detailInfo.setInnerDiscountWithoutTax(billItem.getInnerDiscountWithoutTax());
    detailInfo.setInnerDiscountTax(billItem.getInnerDiscountTax());
    detailInfo.setInnerPrepayAmountWithTax(billItem.getInnerPrepayAmountWithTax());
    detailInfo.setInnerPrepayAmountWithoutTax(billItem.getInnerPrepayAmountWithoutTax());
    detailInfo.setInnerPrepayAmountTax(billItem.getInnerPrepayAmountTax());

    return detailInfo;
  }

  /**
   * One DetailInfo per bill item, in the same order. A null list returns null rather than an empty
   * list.
   */
  @Override
  public List<DetailInfo> mapToDetailInfos(List<BillItem> billItem) {
    if (billItem == null) {
      return null;
    }

    List<DetailInfo> list = new ArrayList<DetailInfo>(billItem.size());
    for (BillItem billItemEntry : billItem) {
      list.add(mapToDetailInfo(billItemEntry));
    }

    return list;
  }
}

/*
 * Builds one preview-invoice entry per split group for batch invoicing. Each entry takes the
 * group's batch number and merge type, a rule id, the distinct item ids, and the sales bill id and
 * purchaser data of the group's first detail. The first detail also fixes the invoice type, which
 * is written in place onto that bill and onto every item of the group.
 */
package com.calnelor.adapter.component.merge;

import com.google.common.collect.Lists;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.phoenix.bill.client.api.adapter.model.BatchMakePreviewInvoiceInfo;
import com.calnelor.phoenix.bill.client.api.adapter.model.BatchNoMergeInfo;
import com.calnelor.phoenix.bill.client.api.adapter.model.SplitGroup;
import com.calnelor.phoenix.bill.client.model.OrdSalesbillDetailVO;
import com.calnelor.phoenix.bill.client.model.OrdSalesbillItemVO;
import com.calnelor.phoenix.bill.client.model.OrdSalesbillVO;
import com.calnelor.phoenix.bill.client.model.PurchaseInfo;
import com.calnelor.xplatframework.common.util.BeanUtils;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class GeneratorOrdSalesbillItemEntityBatchNoAdapter  implements
    IAdapter<AdapterParams, Object> {

  @SuppressWarnings("unchecked")
  @Override
  public Object process(AdapterParams adapterParams) {
    List<SplitGroup> splitGroupList = (List<SplitGroup>) adapterParams.getParams()
        .get("splitGroupList");

    Long tempRuleId = (Long) adapterParams.getParams().get("tempRuleId");


    List<BatchMakePreviewInvoiceInfo> batchMakePreviewInvoiceInfoList = Lists.newArrayList();

    for(SplitGroup splitGroup : splitGroupList){
      BatchMakePreviewInvoiceInfo batchMakePreviewInvoiceInfo = new BatchMakePreviewInvoiceInfo();
      BatchNoMergeInfo batchNoMergeInfo = new BatchNoMergeInfo();
      batchNoMergeInfo.setBatchNo(splitGroup.getBatchNo());
      batchNoMergeInfo.setMergeType(splitGroup.getMergeType());
      batchMakePreviewInvoiceInfo.setBatchNoMergeInfo(batchNoMergeInfo);
      // A non-null tempRuleId overrides every group's own rule id.
      batchMakePreviewInvoiceInfo.setRuleId(null == tempRuleId ? splitGroup.getRuleId() : tempRuleId);

      // Each group must hold at least one detail, or an IndexOutOfBoundsException is thrown here.
      // A null splitGroupList throws NullPointerException at the loop.
      OrdSalesbillVO ordSalesbillVO = splitGroup.getList().get(0).getOrdSalesbillVO();
      ordSalesbillVO.setInvoiceType(getInvoiceType(splitGroup.getList().get(0)));

      List<OrdSalesbillItemVO> ordSalesbillItemVOList = Lists.newArrayList();
      for (OrdSalesbillDetailVO ordSalesbillDetailVO : splitGroup.getList()){

        OrdSalesbillItemVO billItemVO = ordSalesbillDetailVO.getOrdSalesbillItemVO();
        // Items inherit the invoice type chosen from the first detail, even where an item had its
        // own type.
        billItemVO.setInvoiceType(ordSalesbillVO.getInvoiceType());

        ordSalesbillItemVOList.add(billItemVO);
      }

      List<Long> salesbillItemIdList = Lists.newArrayList();
      splitGroup.getList().forEach(item -> salesbillItemIdList.add(item.getOrdSalesbillItemVO().getSalesbillItemId()));
      // distinct keeps first-seen order, so ids 5, 7, 5 become 5, 7.
      batchMakePreviewInvoiceInfo.setBatchSalesbillItemIdList(salesbillItemIdList.stream().distinct().collect(Collectors.toList()));
      batchMakePreviewInvoiceInfo.setSalesbillId(splitGroup.getList().get(0).getOrdSalesbillVO().getSalesbillId());

      PurchaseInfo purchaseInfo = new PurchaseInfo();
      BeanUtils.copyProperties(splitGroup.getList().get(0).getOrdSalesbillVO(),purchaseInfo);
      batchMakePreviewInvoiceInfo.setPurchaseInfo(purchaseInfo);
      batchMakePreviewInvoiceInfoList.add(batchMakePreviewInvoiceInfo);
    }


    return batchMakePreviewInvoiceInfoList;
  }

  public String adapterName() {
    return "generatorOrdSalesbillItemEntityBatchNo";
  }

  /**
   * Prefers the item's invoice type and falls back to the bill's when the item's is null, empty or
   * whitespace. For example, a blank item type with bill type A yields A.
   */
  public static String getInvoiceType(OrdSalesbillDetailVO ordSalesbillDetailVO){
    OrdSalesbillVO ordSalesbillVO = ordSalesbillDetailVO.getOrdSalesbillVO();
    OrdSalesbillItemVO ordSalesbillItemVO = ordSalesbillDetailVO.getOrdSalesbillItemVO();
    String invoiceType = StringUtils.isBlank(ordSalesbillItemVO.getInvoiceType()) ? ordSalesbillVO.getInvoiceType() : ordSalesbillItemVO.getInvoiceType();
    return invoiceType;
  }
}

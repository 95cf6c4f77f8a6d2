/*
 * Validates a request to merge sales bill items and, when it passes, returns the items and their
 * parent bills for preview. The request is read from the params map. It must hold at least two
 * distinct non-null item ids and a negative-line discount rule of 1 or 2, and rule 2 needs exactly
 * two items. The items are then fetched and must share one tax rate, after which the bills owning
 * them are fetched. Both lists are mapped to VOs under two fixed keys in an ok Response, and each
 * failed check or remote call returns Response.failed with a message instead.
 */
package com.calnelor.adapter.component.checker;

import com.google.common.collect.Maps;
import com.calnelor.adapter.core.client.BillItemClient;
import com.calnelor.adapter.core.client.BillMainClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.mapstruct.OrdSalesbillItemVoMapper;
import com.calnelor.adapter.mapstruct.OrdSalesbillVoMapper;
import com.calnelor.phoenix.bill.client.model.MergeBillItemValidatePreviewRequest;
import com.calnelor.receipt.vo.BillItem;
import com.calnelor.receipt.vo.BillMain;
import com.calnelor.receipt.vo.request.BillMainQueryRequest;
import com.calnelor.xplatframework.model.Response;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class MergeBillItemValidatePreviewAdapter implements IAdapter<AdapterParams, Object> {
  /**
   * Fewest distinct item ids that may be merged, counted after nulls and duplicates are removed.
   */
  private static final int SOURCE_BILL_ITEM_MERGE_MIN_NUM = 2;
  /**
   * Key of the mapped bill list in the returned map.
   */
  private static final String SALESBILL_LIST_KEY = "ORD_SALESBILL_ENTITY_LIST";
  /**
   * Key of the mapped item list in the returned map.
   */
  private static final String SALESBILL_ITEM_LIST_KEY = "ORD_SALESBILL_ITEM_ENTITY_LIST";

  @Autowired private BillMainClient billMainClient;
  @Autowired private BillItemClient billItemClient;
  @Autowired private OrdSalesbillVoMapper ordSalesbillVoMapper;
  @Autowired private OrdSalesbillItemVoMapper ordSalesbillItemVoMapper;

  @Override
  public Object process(AdapterParams adapterParams) {
    // A missing params entry gives null, which the next check rejects; an entry of another type
    // throws ClassCastException here.
    MergeBillItemValidatePreviewRequest mergeBillItemValidatePreviewRequest =
        (MergeBillItemValidatePreviewRequest)
            adapterParams.getParams().get("mergeBillItemValidatePreviewRequest");

    if (Objects.isNull(mergeBillItemValidatePreviewRequest)
        || CollectionUtils.isEmpty(mergeBillItemValidatePreviewRequest.getSalesbillItemIdList())) {
      return Response.failed("合并参数不能为空.");
    }
    // Example: ids [5, null, 5, 7] reduce to [5, 7] and pass, while [5, null, 5] reduces to [5]
    // and is rejected by the size check.
    List<Long> itemIdList =
        mergeBillItemValidatePreviewRequest.getSalesbillItemIdList().stream()
            .filter(Objects::nonNull)
            .distinct()
            .collect(Collectors.toList());
    if (CollectionUtils.isEmpty(itemIdList) || itemIdList.size() < SOURCE_BILL_ITEM_MERGE_MIN_NUM) {
      return Response.failed("待合并单据明细数量不能小于2.");
    }

    if(null == mergeBillItemValidatePreviewRequest.getNegativeDiscountRule()){
      return Response.failed("负数行折扣规则 传入不合法.");
    }

    // Only rules 1 and 2 are accepted, so 0 or 3 fail here.
    if(mergeBillItemValidatePreviewRequest.getNegativeDiscountRule()>2 || mergeBillItemValidatePreviewRequest.getNegativeDiscountRule()<1){
      return Response.failed("负数行折扣规则 传入不合法.");
    }
    // With rule 2 exactly two distinct items are required, so three ids fail here even though rule
    // 1 would allow them.
    boolean isNegativeToOuterDiscount = mergeBillItemValidatePreviewRequest.getNegativeDiscountRule()!=null && mergeBillItemValidatePreviewRequest.getNegativeDiscountRule() == 2;
    if(isNegativeToOuterDiscount && itemIdList.size()!=2){
      return Response.failed("负数行折扣规则 当为价外 明细条数必须为2.");
    }

    com.calnelor.receipt.vo.response.Response<List<BillItem>> billItemResponse =
        billItemClient.queryBillItem(adapterParams.getTenantId(), itemIdList);
    if (!billItemResponse.isOk()) {
      return Response.failed(billItemResponse.getMessage());
    }
    List<BillItem> billItems = billItemResponse.getResult();
    // distinct() treats null as a value of its own, so one item with a null rate and one with a
    // set rate count as two rates and fail.
    if (billItems.stream().map(BillItem::getTaxRate).distinct().count() > 1) {
      return Response.failed("待合并单据明细【税率】不一致.");
    }

    // Several items may belong to one bill, so bill ids are deduplicated before the bulk bill
    // query.
    List<Long> salesBillIdList =
        billItems.stream()
            .filter(Objects::nonNull)
            .map(BillItem::getBillId)
            .distinct()
            .collect(Collectors.toList());
    BillMainQueryRequest request = new BillMainQueryRequest();
    request.setBillIds(salesBillIdList);
    com.calnelor.receipt.vo.response.Response<List<BillMain>> listResponse =
        billMainClient.queryBills(adapterParams.getTenantId(), request);

    if (!listResponse.isOk()) {
      return Response.failed(listResponse.getMessage());
    }
    // Both mapped lists go into one map so the caller receives bills and items in a single
    // Response.
    Map<String, Object> salesbillMap = Maps.newHashMap();
    salesbillMap.put(
        SALESBILL_LIST_KEY, ordSalesbillVoMapper.mapToBillVos(listResponse.getResult()));
    salesbillMap.put(SALESBILL_ITEM_LIST_KEY, ordSalesbillItemVoMapper.mapToItemVoList(billItems));

    return Response.ok("合并校验成功.", salesbillMap);
  }

  public String adapterName() {
    return "mergeBillItemValidatePreview";
  }
}

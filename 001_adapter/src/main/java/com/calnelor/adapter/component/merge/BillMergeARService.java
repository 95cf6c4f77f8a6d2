/*
 * Merges selected sales bill items through BillMainClient's merge call. process turns the
 * request's quantity-price option into one merge configuration and decides how negative amounts
 * are handled. It then wraps the selected item ids in a single BillMergeRequest with no combine
 * configurations, and returns an ok Response or a failed one carrying the remote message.
 */
package com.calnelor.adapter.component.merge;

import com.alibaba.fastjson.JSON;
import com.calnelor.adapter.core.client.BillMainClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.phoenix.bill.client.model.MergeBillItemRequest;
import com.calnelor.receipt.enums.FunctionFlag;
import com.calnelor.receipt.enums.ReceiptBillMergeResultOpEnum;
import com.calnelor.receipt.vo.MergeConfigParamAssembly;
import com.calnelor.receipt.vo.request.BillMergeDetail;
import com.calnelor.receipt.vo.request.BillMergeRequest;
import com.calnelor.receipt.vo.response.MergeResponse;
import com.calnelor.xplatframework.model.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BillMergeARService implements IAdapter<AdapterParams, Object> {

  private static final Logger log = LoggerFactory.getLogger(BillMergeARService.class);

  /**
   * SOURCE_BILL_ITEM_MERGE_MIN_NUM and IN_MONEY are not read in this class.
   */
  private static final int SOURCE_BILL_ITEM_MERGE_MIN_NUM = 2;
  private static final int IN_MONEY = 1;
  /**
   * Only the value 2 of the negative discount rule is matched; 1 and every other value take the
   * default branch.
   */
  private static final int OUT_MONEY = 2;

  @Autowired
  private BillMainClient billMainClient;

  @Override
  public Object process(AdapterParams param) {
    Map<String, Object> params = param.getParams();
    MergeBillItemRequest mergeBillItemRequest = (MergeBillItemRequest) params
        .get("mergeBillItemRequest");
    Integer quantityPriceResult = mergeBillItemRequest.getQuantityPriceResult();

    List<MergeConfigParamAssembly> mergeConfigParamAssemblies = new ArrayList<>();

    MergeConfigParamAssembly quantityConfig = new MergeConfigParamAssembly();
    mergeConfigParamAssemblies.add(quantityConfig);
    // Options 1 to 4 map to QUANTITY_ADD, QUANTITY_MERGE_TO_ONE, KEEP_PRICE and
    // NO_QUANTITY_NO_PRICE. Any other number returns a failed Response before any remote call, and
    // a null option throws NullPointerException on unboxing.
    switch (quantityPriceResult) {
      case 1: {
        quantityConfig.setFunctionName(FunctionFlag.QUANTITY_ADD.name());
        break;
      }
      case 2: {
        quantityConfig.setFunctionName(FunctionFlag.QUANTITY_MERGE_TO_ONE.name());
        break;
      }
      case 3: {
        quantityConfig.setFunctionName(FunctionFlag.KEEP_PRICE.name());
        break;
      }
      case 4: {
        quantityConfig.setFunctionName(FunctionFlag.NO_QUANTITY_NO_PRICE.name());
        break;
      }
      default: {
        log.info("不支持的合并规则:[{}]", quantityPriceResult);
        return Response.failed("不支持的合并规则:" + quantityPriceResult);
      }
    }

    // 负 金额加到外折
    if (!Objects.isNull(mergeBillItemRequest.getNegativeDiscountRule()) && mergeBillItemRequest
        .getNegativeDiscountRule().intValue() == OUT_MONEY) {
      MergeConfigParamAssembly negativeDiscountConfig = new MergeConfigParamAssembly();
      negativeDiscountConfig.setFunctionName(FunctionFlag.NEGATIVE_TO_OUTER_DISCOUNT.name());
      mergeConfigParamAssemblies.add(negativeDiscountConfig);
    } else {
      quantityConfig.setMergeSource(ReceiptBillMergeResultOpEnum.MANUAL_MERGE.value());
      quantityConfig.setParams(JSON.toJSONString(Collections.singletonMap("negativeRule", 0)));
    }

    BillMergeRequest request = new BillMergeRequest();
    request.setItemId(mergeBillItemRequest.getSelectId());
    List<BillMergeDetail> billMergeDetails = new ArrayList<>();
    billMergeDetails.add(
        new BillMergeDetail(null, mergeBillItemRequest.getSalesbillItemIdList())
    );
    request.setBills(billMergeDetails);
    request.setCombineConfigs(Collections.emptyList());
    request.setMergeConfigs(mergeConfigParamAssemblies);
    com.calnelor.receipt.vo.response.Response<MergeResponse> response = billMainClient.merge(param.getTenantId(), request);
    // The client's response type differs from the returned Response, so only its ok flag and
    // message are passed on.
    if (response.isOk()) {
      return Response.ok("合并成功!");
    }
    return Response.failed(response.getMessage());
  }

  public String adapterName() {
    return "mergeBillItemAR";
  }
}

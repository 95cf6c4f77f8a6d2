/*
 * Looks up the items of one bill for a tenant and returns them as a BillQueryItemResponse. It
 * reads the bill id from the adapter params, asks the item client for that single id, and maps any
 * items it gets back. A failed call and an empty item list both give a Fail code with a fixed
 * message, and the client's message is only logged.
 */
package com.calnelor.adapter.component.query;

import com.calnelor.adapter.core.client.BillItemClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.mapstruct.InvoiceBillItemMapper;
import com.calnelor.phoenix.bill.client.model.BillQueryItemResponse;
import com.calnelor.phoenix.bill.client.model.InvoiceBillItem;
import com.calnelor.receipt.vo.BillItem;
import com.calnelor.receipt.vo.response.Response;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class BIllItemByIdQueryAdapter implements IAdapter<AdapterParams, Object> {
  private static final Logger log = LoggerFactory.getLogger(BIllItemByIdQueryAdapter.class);

  @Autowired
  private BillItemClient billItemClient;

  @Autowired
  private InvoiceBillItemMapper invoiceBillItemMapper;

  /**
   * Spring Retry reruns the whole method only when it throws: up to 3 attempts, waiting 1000 ms
   * and then 1500 ms (1000 × 1.5). A Fail response is returned rather than thrown, so it is never
   * retried.
   */
  @Override
  @Retryable(value = Throwable.class, maxAttempts = 3, backoff = @Backoff(delay = 1000, multiplier = 1.5))
  public Object process(AdapterParams adapterParams) {
    // The "billId" entry must be a Long. Any other type throws ClassCastException, which counts as
    // a Throwable and is retried.
    Long billId = (Long)adapterParams.getParams().get("billId");
    Response<List<BillItem>> response = billItemClient.queryBillItemByBillId(adapterParams.getTenantId(), Collections.singletonList(billId));
    BillQueryItemResponse itemResponse = new BillQueryItemResponse();
    // An OK response with no items is treated the same as a failed call.
    if (response.isOk() && !CollectionUtils.isEmpty(response.getResult())) {
      List<InvoiceBillItem> invoiceBillItems = invoiceBillItemMapper.mapToInvoiceBillItems(response.getResult());
      itemResponse.setResult(invoiceBillItems);
      itemResponse.setCode(BillQueryItemResponse.OK);
      itemResponse.setMessage(response.getMessage());
    }else {
      itemResponse.setCode(BillQueryItemResponse.Fail);
      log.info("根据明细ID查询失败:{},{}", billId, response.getMessage());
      itemResponse.setMessage("未查询到单据对应的明细信息");
    }
    return itemResponse;
  }

  public String adapterName() {
    return "queryBillItemById";
  }
}

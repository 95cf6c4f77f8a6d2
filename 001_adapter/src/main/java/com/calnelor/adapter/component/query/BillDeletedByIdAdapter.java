/*
 * Lists the deleted items of one sales bill. It reads the GetBillItemsListRequest from the params,
 * takes its bill id, asks the item client for deleted items, and maps them into a
 * BillDetailListResponse. The client's message is kept in both outcomes. Only a thrown exception
 * is retried, up to 3 attempts with 1000 ms and then 1500 ms waits.
 */
package com.calnelor.adapter.component.query;

import com.calnelor.adapter.core.client.BillItemClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.mapstruct.BillItemInfoMapper;
import com.calnelor.phoenix.bill.client.model.BillDetailListResponse;
import com.calnelor.phoenix.bill.client.model.GetBillItemsListRequest;
import com.calnelor.receipt.vo.BillItem;
import com.calnelor.receipt.vo.response.Response;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.stereotype.Component;

@Component
public class BillDeletedByIdAdapter implements IAdapter<AdapterParams, Object> {

  @Autowired
  private BillItemClient billItemClient;

  @Autowired
  private BillItemInfoMapper billItemInfoMapper;

  @Override
  @Retryable(value = Throwable.class, maxAttempts = 3, backoff = @Backoff(delay = 1000, multiplier = 1.5))
  public Object process(AdapterParams adapterParams) {
    String tenantId = adapterParams.getTenantId();
    Map<String, Object> params = adapterParams.getParams();
    // The request must be present, since a null here throws at the next line and triggers a retry.
    GetBillItemsListRequest request = (GetBillItemsListRequest) params.get("getBillItemsListRequest");
    Long salesBillId = request.getSalesBillId();
    Response<List<BillItem>> deletedResponse = billItemClient.getDeletedByBillId(tenantId, salesBillId);
    BillDetailListResponse response = new BillDetailListResponse();
    // An OK response with no items still counts as success. Only the client's own status decides
    // the code.
    if (deletedResponse.isOk()) {
      response.setCode(BillDetailListResponse.OK);
      response.setResult(billItemInfoMapper.mapToBillItemInfos(deletedResponse.getResult()));
      response.setMessage(deletedResponse.getMessage());
    }else {
      response.setCode(BillDetailListResponse.Fail);
      response.setMessage(deletedResponse.getMessage());
    }
    return response;
  }

  public String adapterName() {
    return "queryDeletedItemsByBillId";
  }
}

/*
 * Produces an item-level summary of a bill search. It builds a search model from the
 * "billSearchModel" param, maps its fields, and wraps the model in the receipt-side
 * BillSearchModel with ITEM mode. Bill status, user role and upload side are copied across before
 * the summary call. The result is mapped into a BillSummaryResponse, and the method is retried up
 * to 3 times (waiting 1000 ms, then 1500 ms) only when it throws.
 */
package com.calnelor.adapter.component.query;

import com.calnelor.adapter.core.client.BillMainClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.mapstruct.SummaryResultMapper;
import com.calnelor.adapter.utils.SearchModelUtil;
import com.calnelor.phoenix.bill.client.api.adapter.BillAdapterService;
import com.calnelor.phoenix.bill.client.model.BillSearchModel;
import com.calnelor.phoenix.bill.client.model.BillSummaryResponse;
import com.calnelor.phoenix.esutils.bean.SearchModel;
import com.calnelor.receipt.vo.response.ResSummary;
import com.calnelor.receipt.vo.response.Response;
import com.calnelor.xplatframework.apimodel.BaseResponse;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.stereotype.Component;

@Component
public class BillDeailHeadSummaryAdapter implements IAdapter<AdapterParams, Object> {

  @Autowired
  private BillMainClient billMainClient;

  @Autowired
  private SummaryResultMapper summaryResultMapper;

  @Autowired
  private BillAdapterService billAdapterService;

  @Override
  @Retryable(value = Throwable.class, maxAttempts = 3, backoff = @Backoff(delay = 1000, multiplier = 1.5))
  public Object process(AdapterParams adapterParams) {
    // The param is the bill-client model, while the object sent to the main client is the receipt
    // request model of the same simple name built below.
    BillSearchModel billSearchModel = (BillSearchModel) adapterParams.getParams().get("billSearchModel");
    SearchModel searchModel = billAdapterService.buildHasSearchModelForAdapter(billSearchModel);
    SearchModelUtil.mapFields(searchModel);
    com.calnelor.receipt.vo.request.BillSearchModel model = new com.calnelor.receipt.vo.request.BillSearchModel();
    model.setSearchModel(searchModel);
    model.setModel(com.calnelor.receipt.vo.request.BillSearchModel.Model.ITEM);
    model.setBillStatus(billSearchModel.getBillStatus());
    model.setUserRole(billSearchModel.getUserRole());
    model.setUploadSide(billSearchModel.getUploadSide());
    Response<List<ResSummary>> summary = billMainClient.summary(adapterParams.getTenantId(), model);
    BillSummaryResponse response = new BillSummaryResponse();
    // On success the message is fixed and the client's message is dropped. On failure the client's
    // message is passed through with a Fail code.
    if (summary.isOk()) {
      response.setCode(BaseResponse.OK);
      List<ResSummary> result = summary.getResult();
      response.setMessage("查询成功");
      response.setResult(summaryResultMapper.mapToResSummaries(result));
    }else {
      response.setMessage(summary.getMessage());
      response.setCode(BaseResponse.Fail);
    }
    return response;
  }

  public String adapterName() {
    return "summaryByDetail";
  }
}

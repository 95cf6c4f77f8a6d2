/*
 * Counts detail items for the bill ids and statuses taken from the first child group of a search
 * model, using the item client's count-by-ids call rather than a search index. A condition that
 * yields no ids returns 0L with no remote call.
 */
package com.calnelor.adapter.component.query;

import com.calnelor.adapter.component.CommonService;
import com.calnelor.adapter.core.client.BillItemClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.phoenix.esutils.bean.SearchModel;
import com.calnelor.receipt.vo.request.BillItemSummaryRequest;
import com.calnelor.receipt.vo.response.Response;

import java.util.List;
import java.util.Optional;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.stereotype.Component;

import reactor.util.function.Tuple2;

/**
 * 明细查询
 */
@Component
public class BillDetailCountNewAdapter implements IAdapter<AdapterParams, Object> {
  private final BillItemClient billItemClient;
  private final CommonService commonService;

  public BillDetailCountNewAdapter(BillItemClient billItemClient,
                                   CommonService commonService) {
    this.billItemClient = billItemClient;
    this.commonService = commonService;
  }

  @Override
  @Retryable(value = {Throwable.class}, backoff = @Backoff(delay = 1000L, multiplier = 1.5))
  public Object process(AdapterParams adapterParams) {
    // The retry annotation sets no attempt count, so Spring Retry's default of 3 attempts applies,
    // with waits of 1000 ms and then 1500 ms.
    final String tenantId = adapterParams.getTenantId();
    final SearchModel searchModel = (SearchModel) adapterParams.getParams().get("searchModel");


    //bizOrderId条件查询
    Tuple2<List<Long>, List<Integer>> tupleResult = commonService.buildItemConditionOnlyId(
            searchModel.getChildGroups().get(0));
    // The pair holds bill ids first and statuses second. It is built from child group 0 only, so
    // the model needs at least one group or get(0) throws.
    List<Long> bizOrderIdList = tupleResult.getT1();
    List<Integer> statusList = tupleResult.getT2();


    if (CollectionUtils.isEmpty(bizOrderIdList)) {
      return 0L;
    }
    BillItemSummaryRequest request = new BillItemSummaryRequest();
    request.setBillIds(bizOrderIdList);
    request.setStatus(statusList);
    Response<Long> response = this.billItemClient.countByBillIds(tenantId, request);
    // A null count in a returned response becomes 0L.
    return Optional.ofNullable(response.getResult()).orElse(0L);
  }

  @Override
  public String adapterName() {
    return "getBillDetailCountNew";
  }
}

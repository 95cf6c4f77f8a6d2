/*
 * Returns summary data for a list of sales bills. The id list from the parameters goes into one
 * main-bill query, and the returned bills are mapped to simple summaries and added to a single
 * response. Any throw is retried up to three attempts, with 1000 ms and then 1500 ms waits.
 */
package com.calnelor.adapter.component.query;

import com.calnelor.adapter.core.client.BillMainClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.mapstruct.SimpleBillMapper;
import com.calnelor.phoenix.bill.client.model.SimpleBillMainResponse;
import com.calnelor.receipt.vo.BillMain;
import com.calnelor.receipt.vo.request.BillMainQueryRequest;
import com.calnelor.receipt.vo.response.Response;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.stereotype.Component;

/**
 * 查询业务单(主单)摘要信息
 */
@Component
public class BillQuerySimpleInfoAdapter implements IAdapter<AdapterParams, Object> {

    private static final Logger log = LoggerFactory.getLogger(BillQuerySimpleInfoAdapter.class);

    @Autowired
    private BillMainClient billMainClient;
    @Autowired
    private SimpleBillMapper adapterSimpleBillMapper;

    @Override
    @Retryable(value = Throwable.class, maxAttempts = 3, backoff = @Backoff(delay = 1000, multiplier = 1.5))
    public Object process(AdapterParams adapterParams) {
        Map<String, Object> paramMap = adapterParams.getParams();
        String tenantId = adapterParams.getTenantId();
        // Unchecked cast: the value is taken to be a List of Long, and a list holding other
        // element types is not caught here.
        List<Long> billIds = (List<Long>) paramMap.get("salesBillIdList");
        BillMainQueryRequest queryRequest = new BillMainQueryRequest();
        queryRequest.setBillIds(billIds);
        // Logged before the remote call, so the ids appear even when the call throws; under retry
        // this line runs once per attempt.
        log.info("querySimpleInfoOfSalesBillRequest:{}", queryRequest);
        Response<List<BillMain>> response = billMainClient.queryBills(tenantId, queryRequest);
        SimpleBillMainResponse mainResponse = new SimpleBillMainResponse();
        // The client response status is not examined, and no code is set on mainResponse here; the
        // result list goes straight to the mapper.
        mainResponse.addBillMain(adapterSimpleBillMapper.mapToSimpleBillResponses(response.getResult()));

        return mainResponse;
    }

    public String adapterName() {
        return "querySimpleInfoOfSalesBill";
    }
}

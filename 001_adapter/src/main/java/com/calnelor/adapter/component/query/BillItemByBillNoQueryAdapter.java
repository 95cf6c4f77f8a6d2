/*
 * Looks up sales bills by a single bill number through BillMainClient.queryBills and returns the
 * result mapped to bill main extension objects, with no response wrapper.
 */
package com.calnelor.adapter.component.query;

import com.calnelor.adapter.core.client.BillMainClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.mapstruct.BillMainExtMapper;
import com.calnelor.receipt.vo.BillMain;
import com.calnelor.receipt.vo.request.BillMainQueryRequest;
import com.calnelor.receipt.vo.response.Response;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.stereotype.Component;

/**
 * BillItemByBillNoQueryAdapter契约适配器之销售单号查询销售单.
 */
@Component
public class BillItemByBillNoQueryAdapter implements IAdapter<AdapterParams, Object> {

    private static final Logger log = LoggerFactory.getLogger(BillItemByBillNoQueryAdapter.class);

    @Autowired
    private BillMainClient billMainClient;

    @Autowired
    private BillMainExtMapper billMainExtMapper;

    @Override
    @Retryable(value = Throwable.class, maxAttempts = 3, backoff = @Backoff(delay = 1000, multiplier = 1.5))
    public Object process(AdapterParams param) {
        Map<String, Object> params = param.getParams();
        String tenantId = param.getTenantId();
        // String.valueOf turns a missing parameter into the text "null", which is then sent as a
        // bill number instead of failing.
        String salesbillNo = String.valueOf(params.get("salesbillNo"));
        BillMainQueryRequest queryRequest = new BillMainQueryRequest();
        // The single number is wrapped in a one-element list because the query request takes a
        // list of bill numbers.
        queryRequest.setBillNos(Arrays.asList(salesbillNo));
        log.info("queryBillByBillNosRequest:{}", queryRequest);
        Response<List<BillMain>> response = billMainClient.queryBills(tenantId, queryRequest);
        // The client's status is not inspected and only its result is mapped. Exceptions from the
        // call propagate to the retry policy, which allows up to three attempts.
        return billMainExtMapper.mapToBillMainExtList(response.getResult());
    }

    @Override
    public String adapterName() {
        return "querySalesbillByBillNo";
    }
}

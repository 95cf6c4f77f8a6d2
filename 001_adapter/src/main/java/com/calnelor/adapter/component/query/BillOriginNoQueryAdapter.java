/*
 * Looks up the origin bill numbers of one sales bill. The bill id from the request is sent as the
 * single target id of a source-relation query, and the distinct bill numbers of the returned
 * sources form the result. When no source comes back, the request's own bill number is returned
 * instead. The response code is OK on both paths.
 */
package com.calnelor.adapter.component.query;

import com.calnelor.adapter.core.client.BillSourceClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.phoenix.bill.client.model.SourceBillNoRequest;
import com.calnelor.phoenix.bill.client.model.SourceBillNoResponse;
import com.calnelor.receipt.vo.BillSource;
import com.calnelor.receipt.vo.request.BillSourceRelQueryRequest;
import com.calnelor.receipt.vo.response.Response;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class BillOriginNoQueryAdapter implements IAdapter<AdapterParams, Object> {

    private static final Logger log = LoggerFactory.getLogger(BillOriginNoQueryAdapter.class);

    @Autowired
    private BillSourceClient billSourceClient;

    /**
     * Spring Retry reattempts on any Throwable, three attempts in total, waiting 1000 ms before
     * the second and 1500 ms (1000 × 1.5) before the third.
     */
    @Override
    @Retryable(value = Throwable.class, maxAttempts = 3, backoff = @Backoff(delay = 1000, multiplier = 1.5))
    public Object process(AdapterParams adapterParams) {

        Map<String, Object> params = adapterParams.getParams();
        String tenantId = adapterParams.getTenantId();
        SourceBillNoRequest request = (SourceBillNoRequest) params.get("sourceBillNoRequest");
        String billId = request.getSalesbillId();
        BillSourceRelQueryRequest queryRequest = new BillSourceRelQueryRequest();
        // salesbillId is a String and must parse as a long; null or non-numeric text makes
        // Long.valueOf throw NumberFormatException, and the retry policy repeats the same input.
        queryRequest.setTargetBillIds(Collections.singletonList(Long.valueOf(billId)));
        Response<List<BillSource>> response = billSourceClient.queryBillSource(tenantId, queryRequest);
        // The client status is not checked; only whether this list is null or empty decides which
        // result is built.
        List<BillSource> result = response.getResult();
        SourceBillNoResponse sourceBillNoResponse = new SourceBillNoResponse();
        sourceBillNoResponse.setCode(com.calnelor.xplatframework.model.Response.OK);
        if (CollectionUtils.isEmpty(result)) {
            // Arrays.asList gives a fixed-size one-element list holding the request's bill number
            // as given.
            sourceBillNoResponse.setResult(Arrays.asList(request.getBillNo()));
            return sourceBillNoResponse;
        }

        // distinct keeps the first occurrence and its order, so sources with bill numbers A, B, A
        // yield [A, B].
        sourceBillNoResponse.setResult(result.stream().map(BillSource::getBillNo).distinct().collect(Collectors.toList()));
        return sourceBillNoResponse;
    }

    public String adapterName() {
        return "querySourceBillNo";
    }
}

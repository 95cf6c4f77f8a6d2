/*
 * Fetches sales bill mains for one tenant by the ids in the "salesbillIds" parameter through
 * BillMainClient.queryBills and returns them as converted by UploadBillMainMapper. The mapper's
 * list is returned bare, with no response wrapper or status code.
 */
package com.calnelor.adapter.component.query;

import com.calnelor.adapter.core.client.BillMainClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.mapstruct.UploadBillMainMapper;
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
 * 接口说明：根据蓝票id集合查询蓝票主信息
 */
@Component
public class BillMainByIdQueryAdapter implements IAdapter<AdapterParams, Object> {
    private static final Logger log = LoggerFactory.getLogger(BillMainByIdQueryAdapter.class);

    @Autowired
    private UploadBillMainMapper uploadBillMainMapper;

    @Autowired
    private BillMainClient billMainClient;

    /**
     * Retries on any Throwable, with at most three attempts and waits of 1000 ms and then 1500 ms.
     */
    @Retryable(
            value = Throwable.class,
            maxAttempts = 3,
            backoff = @Backoff(delay = 1000, multiplier = 1.5)
    )

    @Override
    public Object process(AdapterParams param) {
        log.info("执行queryBillMainByIds方法");
        String tenantId = param.getTenantId();
        Map<String, Object> params = param.getParams();
        List<Long> billIds = (List<Long>) params.get("salesbillIds");
        BillMainQueryRequest queryRequest = new BillMainQueryRequest();
        // Only the bill id filter is set on the request.
        queryRequest.setBillIds(billIds);
        log.info("queryBillMainByIdsRequest:{}", queryRequest);
        Response<List<BillMain>> response = billMainClient.queryBills(tenantId, queryRequest);
        // The mapper decides what an empty or null client result turns into, since nothing is
        // checked here.
        return uploadBillMainMapper.mapToUploadBillMains(response.getResult());
    }

    public String adapterName() {
        return "querySalesbillMainByIds";
    }

}

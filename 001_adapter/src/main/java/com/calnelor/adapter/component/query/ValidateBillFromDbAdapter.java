/*
 * Checks that bills loaded from the bill-main service can still be converted: none may have a zero
 * untaxed amount or any already made or frozen untaxed amount. process guards the input, queries
 * the bills once, collects the bill numbers breaking the rule and returns a failed platform
 * Response listing them. When every bill passes it returns null instead of a response.
 */
package com.calnelor.adapter.component.query;

import com.google.common.base.Joiner;
import com.calnelor.adapter.core.client.BillMainClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.receipt.vo.BillMain;
import com.calnelor.receipt.vo.request.BillMainQueryRequest;
import com.calnelor.xplatframework.model.Response;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class ValidateBillFromDbAdapter implements IAdapter<AdapterParams, Object> {

    private static final Logger log = LoggerFactory.getLogger(ValidateBillFromDbAdapter.class);

    @Autowired
    private BillMainClient mainClient;


    @Override
    @Retryable(value = Throwable.class, maxAttempts = 3, backoff = @Backoff(delay = 1000L, multiplier = 1.5))
    public Object process(AdapterParams adapterParams) {

        String tenantId = adapterParams.getTenantId();
        Map<String,Object> params = adapterParams.getParams();
        List<Long> billIds = (List<Long>) params.get("billIdList");

        // A missing or empty "billIdList" fails before any remote call is made.
        if(CollectionUtils.isEmpty(billIds)){
            return Response.failed("请求入参不能为空!");
        }

        BillMainQueryRequest request = new BillMainQueryRequest();
        request.setBillIds(billIds);
        com.calnelor.receipt.vo.response.Response<List<BillMain>> response = mainClient.queryBills(tenantId, request);
        List<BillMain> result = response.getResult();

        // No bills found is reported as a failure rather than as a pass.
        if(CollectionUtils.isEmpty(result)){
            return Response.failed("数据同步出现异常!");
        }

        // compareTo ignores scale, so 0.00 counts as zero. Example: amount 100 with already made
        // 0.00 and frozen 0 passes; amount 100 with already made 20 is listed, as is any bill
        // whose amount is 0.
        List<String> notMatchedBillNoList = result.stream().filter(
                        c ->  (c.getAmountWithoutTax().compareTo(BigDecimal.ZERO)  == 0)
                                || (c.getAlreadyMakeAmountWithoutTax().compareTo(BigDecimal.ZERO)  != 0)
                                || (c.getFreezeAmountWithoutTax().compareTo(BigDecimal.ZERO)  != 0))
                .map(BillMain::getBillNo).collect(Collectors.toList());

        if(!CollectionUtils.isEmpty(notMatchedBillNoList)) {
            String billNoString = Joiner.on(",").join(notMatchedBillNoList);
            // The joined list is cut to at most 2000 characters; StringUtils.substring leaves
            // shorter strings unchanged.
            billNoString = StringUtils.substring(billNoString,0,2000);
            return Response.failed("业务单已开票或部分已开票，不可以转换为开票单据.业务单号:" + billNoString);
        }

        // Null signals that every loaded bill passed the check.
        return null;
    }

    /**
     * Returns the fixed key "validateBillFromDb" that identifies this adapter.
     */
    public String adapterName() {
        return "validateBillFromDb";
    }
}

/*
 * Builds a bill main list for one tenant from two sources. Sales bills are queried first through
 * BillMainClient.queryBills. Automatically entered bills are queried through
 * AutoBillMainClient.queryAutoBill only when the first source returns fewer records than ids were
 * asked for. InvoiceBillMainMapper maps both results into one list, which goes into a
 * BillQueryResponse whose code says whether anything was found.
 */
package com.calnelor.adapter.component.query;

import com.calnelor.adapter.core.client.AutoBillMainClient;
import com.calnelor.adapter.core.client.BillMainClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.mapstruct.InvoiceBillMainMapper;
import com.calnelor.phoenix.bill.client.model.BillQueryResponse;
import com.calnelor.phoenix.bill.client.model.InvoiceBillMain;
import com.calnelor.receipt.vo.BillMain;
import com.calnelor.receipt.vo.request.BillMainQueryRequest;
import com.calnelor.receipt.vo.response.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * 接口说明：查询销售蓝票&自动录入蓝票主信息列表
 */
@Component
public class BillListByIdQueryAdapter implements IAdapter<AdapterParams,Object>{
    private static final Logger log = LoggerFactory.getLogger(BillListByIdQueryAdapter.class);

    @Autowired
    private BillMainClient billMainClient;
    @Autowired
    private AutoBillMainClient autoBillMainClient;
    @Autowired
    private InvoiceBillMainMapper invoiceBillMainMapper;

    /**
     * Any Throwable triggers a retry of the whole method, both queries included, with at most
     * three attempts and waits of 1000 ms and then 1500 ms.
     */
    @Retryable(
            value=Throwable.class,
            maxAttempts = 3,
            backoff = @Backoff(delay=1000,multiplier = 1.5)
    )
    @Override
    public Object process(AdapterParams adapterParams) {
        Map<String, Object> paramMap = adapterParams.getParams();
        String tenantId = adapterParams.getTenantId();
        List<Long> billIds = (List<Long>) paramMap.get("billIdList");
        BillMainQueryRequest queryRequest = new BillMainQueryRequest();
        queryRequest.setBillIds(billIds);
        log.info("querySimpleInfoOfSalesBillRequest:{}",queryRequest);
        Response<List<BillMain>> billResponse = billMainClient.queryBills(tenantId, queryRequest);
        List<BillMain> result = billResponse.getResult();
        // An empty or null first result starts a fresh ArrayList, so the fallback results below
        // have a list to be added to.
        List<InvoiceBillMain> invoiceBillMains = CollectionUtils.isEmpty(result) ? new ArrayList<>() : invoiceBillMainMapper.mapToInvoiceBillMains(result);
        // Example: 3 ids are asked for and 2 sales bills are found, so 2 < 3 and the fallback runs
        // with all 3 ids, not only the missing one, appending whatever it returns.
        if(CollectionUtils.isEmpty(result) || result.size()<billIds.size()){
            Response<List<BillMain>> autoBillResponse = autoBillMainClient.queryAutoBill(tenantId, billIds);
            if (!CollectionUtils.isEmpty(autoBillResponse.getResult())) {
                invoiceBillMains.addAll(invoiceBillMainMapper.mapToInvoiceBillMains(autoBillResponse.getResult()));
            }
        }
        BillQueryResponse billQueryResponse= new BillQueryResponse();
        // Fail is reported only when neither source produced any record, and in that case no
        // result list is set.
        if(invoiceBillMains.size()>0 ){
            billQueryResponse.setResult(invoiceBillMains);
            billQueryResponse.setCode(com.calnelor.xplatframework.model.Response.OK);
            billQueryResponse.setMessage("查询成功");
        }else{
            billQueryResponse.setCode(com.calnelor.xplatframework.model.Response.Fail);
            billQueryResponse.setMessage("未查询到对应的单据信息");
        }
        return billQueryResponse;
    }

    public String adapterName() {
        return "queryBillByIds";
    }

}

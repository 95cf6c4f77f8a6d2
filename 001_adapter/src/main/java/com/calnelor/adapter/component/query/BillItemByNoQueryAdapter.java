/*
 * Returns one page of sales bill items for a bill number. The page number and size from the
 * contract QueryBillItemModel are passed to BillItemClient.getByNo. The returned rows and summary
 * total are repackaged as a QueryBillItemResponse with an OK code.
 */
package com.calnelor.adapter.component.query;

import com.calnelor.adapter.core.client.BillItemClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.mapstruct.BillItemExtMapper;
import com.calnelor.phoenix.bill.client.model.QueryBillItemData;
import com.calnelor.phoenix.bill.client.model.QueryBillItemModel;
import com.calnelor.phoenix.bill.client.model.QueryBillItemResponse;
import com.calnelor.receipt.vo.BillItem;
import com.calnelor.receipt.vo.response.PageResp;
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
 * BillItemByNoQueryAdapter 使用订单号查询票据明细.
 */
@Component
public class BillItemByNoQueryAdapter implements IAdapter<AdapterParams, Object> {
    private static final Logger log = LoggerFactory.getLogger(BillItemByNoQueryAdapter.class);

    @Autowired
    private BillItemClient billItemClient;

    @Autowired
    private BillItemExtMapper billItemExtMapper;

    @Override
    @Retryable(value = Throwable.class, maxAttempts = 3, backoff = @Backoff(delay = 1000, multiplier = 1.5))
    public Object process(AdapterParams adapterParams) {
        final String tenantId = adapterParams.getTenantId();
        final Map<String, Object> params = adapterParams.getParams();
        // The model is cast from the parameter map. A missing model fails at the first getter call
        // with a NullPointerException, which is retried like any other exception.
        final QueryBillItemModel model = (QueryBillItemModel) params.get("model");

        final Integer pageNo = model.getPageNo();
        // Page number and size are forwarded as they arrive, with no defaulting or range check
        // here.
        final Integer pageSize = model.getPageSize();
        Response<PageResp<BillItem>> itemPageResponse = billItemClient.getByNo(tenantId, model.getSalesbillNo(), pageNo, pageSize);
        final PageResp<BillItem> result = itemPageResponse.getResult();
        final List<BillItem> rows = result.getRows();
        // The total comes from the page summary, separate from the rows list, so it is whatever
        // count the service reports, independent of how many rows this page holds.
        final long total = result.getSummary().getTotal();

        final QueryBillItemResponse queryBillItemResponse = new QueryBillItemResponse();
        // The code is OK whenever the result could be read; the client response's own status is
        // not consulted.
        queryBillItemResponse.setCode(com.calnelor.xplatframework.model.Response.OK);
        queryBillItemResponse.setMessage("查询成功");
        final QueryBillItemData billItemData = new QueryBillItemData();
        billItemData.setTotal(total);
        billItemData.setList(billItemExtMapper.mapToBillItemExtList(rows));
        queryBillItemResponse.setData(billItemData);
        return queryBillItemResponse;
    }

    @Override
    public String adapterName() {
        return "querySalesbillItemByBillNo";
    }
}

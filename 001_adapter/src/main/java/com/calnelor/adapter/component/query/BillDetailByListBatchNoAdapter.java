/*
 * Looks up bill details for every batch in a batch query request, one remote call per batch, and
 * turns each detail into an InvoiceBillMain with its mapped items attached. Results are gathered
 * per batch number in request order, and batches with no details are left out. When no batch
 * matched, the caller gets a failed BillBatchQueryResponse listing every requested batch number;
 * otherwise it gets an ok response whose key list and map hold only the matching batches.
 */
package com.calnelor.adapter.component.query;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calnelor.adapter.core.client.BillDetailClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.mapstruct.InvoiceBillItemMapper;
import com.calnelor.adapter.mapstruct.InvoiceBillMainMapper;
import com.calnelor.phoenix.bill.client.model.BillBatchQueryResponse;
import com.calnelor.phoenix.bill.client.model.BillInvoiceBatchQueryRequest;
import com.calnelor.phoenix.bill.client.model.BillInvoiceQueryParams;
import com.calnelor.phoenix.bill.client.model.InvoiceBillItem;
import com.calnelor.phoenix.bill.client.model.InvoiceBillMain;
import com.calnelor.phoenix.esutils.bean.SearchSort;
import com.calnelor.receipt.vo.BillDetail;
import com.calnelor.receipt.vo.BillItem;
import com.calnelor.receipt.vo.BillMain;
import com.calnelor.receipt.vo.response.Response;

import java.util.ArrayList;
import java.util.LinkedHashMap;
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
public class BillDetailByListBatchNoAdapter implements IAdapter<AdapterParams, Object> {
    private final static Logger log = LoggerFactory.getLogger(BillDetailByListBatchNoAdapter.class);

    @Autowired
    private BillDetailClient billDetailClient;
    @Autowired
    private InvoiceBillMainMapper invoiceBillMainMapper;
    @Autowired
    private InvoiceBillItemMapper invoiceBillItemMapper;

    /**
     * @param adapterParams
     * params.put("request", request);
     *
     * @return batchNo <-> InvoiceBillMain list result
     */
    @Override
    @Retryable(value = {Throwable.class}, maxAttempts = 3, backoff = @Backoff(delay = 1000L, multiplier = 1.5))
    public Object process(AdapterParams adapterParams) {
        // Spring Retry re-runs the whole method on any Throwable, up to 3 attempts with waits of
        // 1000 ms and then 1500 ms, so a retry queries every batch again from the first one.
        final String tenantId = adapterParams.getTenantId();
        final Map<String, Object> paramMap = adapterParams.getParams();


        // The request must be stored under "request" in the params map; a missing entry makes
        // queryRequest null and the next line throws.
        final BillInvoiceBatchQueryRequest queryRequest = (BillInvoiceBatchQueryRequest) paramMap.get("request");
        final List<BillInvoiceQueryParams> queryParamsList = queryRequest.getQueryParamsList();
        final SearchSort sort = queryRequest.getSort();

        // A LinkedHashMap keeps batches in the order they were first queried. A repeated batch
        // number replaces its earlier list but keeps its first position, while list records it
        // twice.
        LinkedHashMap<Long, List<InvoiceBillMain>> resultMap = Maps.newLinkedHashMap();
        List<Long> list = Lists.newArrayList();

        for (BillInvoiceQueryParams billInvoiceQueryParams : queryParamsList) {
            final Long batchNo = billInvoiceQueryParams.getBatchNo();
            final int mergeType = billInvoiceQueryParams.getMergeType();
            // Every requested batch number is recorded, even one that returns nothing, so the
            // failure response can report the full request.
            list.add(batchNo);

            Response<List<BillDetail>> response = billDetailClient.queryBillByMergeType(tenantId, mergeType, batchNo, sort);
            List<BillDetail> result = response.getResult();
            // A null or empty result skips the batch. For example, batches 11 and 12 where only 11
            // has two details give the map {11: [two mains]} and the keys [11].
            if (!CollectionUtils.isEmpty(result)) {
                List<InvoiceBillMain> invoiceMainList = result.stream().map(detail -> {
                    BillMain main = detail.getMain();
                    List<BillItem> items = detail.getItems();
                    InvoiceBillMain invoiceBillMain = invoiceBillMainMapper.mapToInvoiceBillMain(main);
                    List<InvoiceBillItem> invoiceBillItems = invoiceBillItemMapper.mapToInvoiceBillItems(items);
                    invoiceBillMain.setBillItems(invoiceBillItems);
                    return invoiceBillMain;
                }).collect(Collectors.toList());
                resultMap.put(batchNo, invoiceMainList);
            }
        }

        if (CollectionUtils.isEmpty(resultMap)) {
            return BillBatchQueryResponse.fail(list, "根据批次号未查询到单据信息");
        }

        // The key list is copied from the map, so unlike list it holds only batches that returned
        // details.
        return BillBatchQueryResponse.ok(new ArrayList<>(resultMap.keySet()), "", resultMap);


    }

    @Override
    public String adapterName() {
        return "mainBatchListByBatchNo";
    }

}

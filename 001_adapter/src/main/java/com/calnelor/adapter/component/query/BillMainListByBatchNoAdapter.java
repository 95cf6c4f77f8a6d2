/*
 * Loads every bill in one batch for a tenant, together with its items, and returns them inside a
 * BillQueryResponse as InvoiceBillMain records, each carrying its own mapped item list. The batch
 * number from the "batchNo" parameter drives a single BillDetailClient call. Each returned
 * BillDetail is split into its main and its items, the two mappers convert them, and the items are
 * attached back to their main.
 */
package com.calnelor.adapter.component.query;

import com.calnelor.adapter.core.client.BillDetailClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.mapstruct.InvoiceBillItemMapper;
import com.calnelor.adapter.mapstruct.InvoiceBillMainMapper;
import com.calnelor.phoenix.bill.client.model.BillQueryResponse;
import com.calnelor.phoenix.bill.client.model.InvoiceBillItem;
import com.calnelor.phoenix.bill.client.model.InvoiceBillMain;
import com.calnelor.phoenix.file.utils.CommonTools;
import com.calnelor.receipt.vo.BillDetail;
import com.calnelor.receipt.vo.BillItem;
import com.calnelor.receipt.vo.BillMain;
import com.calnelor.receipt.vo.response.Response;
import com.calnelor.xplatframework.apimodel.BaseResponse;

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

/**
 * 接口说明：根据批次号id查询蓝票集合及商品明细
 */
@Component
public class BillMainListByBatchNoAdapter implements IAdapter<AdapterParams, Object> {
    private static final Logger log = LoggerFactory.getLogger(BillMainListByBatchNoAdapter.class);

    @Autowired
    private BillDetailClient billDetailClient;

    @Autowired
    private InvoiceBillMainMapper invoiceBillMainMapper;

    @Autowired
    private InvoiceBillItemMapper invoiceBillItemMapper;

    /**
     * Retries on any Throwable, with at most three attempts and waits of 1000 ms and then 1500 ms.
     */
    @Retryable(
            value = Throwable.class,
            maxAttempts = 3,
            backoff = @Backoff(delay = 1000, multiplier = 1.5)
    )

    @Override
    public Object process(AdapterParams adapterParams) {
        Map<String, Object> paramMap = adapterParams.getParams();
        String tenantId = adapterParams.getTenantId();
        Object batchNo = paramMap.get("batchNo");
        // batchNo may be any object whose text parses as a long, such as 42L or "42". A missing
        // key throws NullPointerException and non-numeric text throws NumberFormatException, and
        // both are retried like any other Throwable.
        Response<List<BillDetail>> response = billDetailClient.queryBillDetailByBatchNo(tenantId, Long.valueOf(batchNo.toString()));
        List<BillDetail> result = response.getResult();
        // A batch with no details produces a normal failure response naming the batch number, not
        // an exception, so it is not retried.
        if (CollectionUtils.isEmpty(result)) {
            return BillQueryResponse.fail(CommonTools.format("根据批次号{}未查询到", batchNo));
        }
        List<InvoiceBillMain> invoiceBillMains = result
                .stream()
                .map(billDetail -> {
                    BillMain main = billDetail.getMain();
                    List<BillItem> items = billDetail.getItems();
                    InvoiceBillMain invoiceBillMain = invoiceBillMainMapper.mapToInvoiceBillMain(main);
                    List<InvoiceBillItem> invoiceBillItems = invoiceBillItemMapper.mapToInvoiceBillItems(items);
                    // Items are tied to their main through the BillDetail they arrived in, not by
                    // matching ids.
                    invoiceBillMain.setBillItems(invoiceBillItems);
                    return invoiceBillMain;
                }).collect(Collectors.toList());
        BillQueryResponse billQueryResponse = new BillQueryResponse();
        billQueryResponse.setCode(BaseResponse.OK);
        billQueryResponse.setResult(invoiceBillMains);
        return billQueryResponse;
    }

    public String adapterName() {
        return "mainListByBatchNo";
    }
}

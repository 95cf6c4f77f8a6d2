/*
 * Counts bill information for a set of blue invoices. It translates a BillCountRequest into a
 * ReceiptCountRequest, sends that to BillEsSearchClient and wraps the mapped reply in a platform
 * success Response. BillInvoiceInfoMapper converts the blue invoice list both ways: to the receipt
 * form on the way out and back to the request's form on the way back.
 */
package com.calnelor.adapter.component.query;

import com.calnelor.adapter.core.client.BillEsSearchClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.mapstruct.BillInvoiceInfoMapper;
import com.calnelor.phoenix.bill.client.model.BillCountRequest;
import com.calnelor.receipt.vo.ReceiptBlueInvoiceInfo;
import com.calnelor.receipt.vo.ReceiptCountRequest;
import com.calnelor.receipt.vo.response.Response;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CountBillInvoiceAdapter implements IAdapter<AdapterParams, Object> {

    @Autowired
    private BillEsSearchClient billEsSearchClient;

    @Autowired
    private BillInvoiceInfoMapper billInvoiceInfoMapper;


    @Override
    public Object process(AdapterParams adapterParams) {
        String tenantId = adapterParams.getTenantId();
        Map<String, Object> params = adapterParams.getParams();
        BillCountRequest request = (BillCountRequest) params.get("request");
        List<BillCountRequest.BlueInvoiceInfo> invoiceInfoList = request.getBlueInvoiceInfoList();

        ReceiptCountRequest countRequest = new ReceiptCountRequest();
        // The tenant id stored in the body comes from the request, while the client call below
        // uses the tenant id from AdapterParams; the two values are not compared.
        countRequest.setTenantId(request.getTenantId());
        countRequest.setOriginInvoiceCode(request.getOriginInvoiceCode());
        countRequest.setOriginInvoiceNo(request.getOriginInvoiceNo());

        countRequest.setBlueInvoiceInfos(billInvoiceInfoMapper.toReceiptBlueInvoiceInfos(invoiceInfoList));
        Response<List<ReceiptBlueInvoiceInfo>> listResponse = billEsSearchClient.countBillInfo(tenantId, countRequest);

        // The reply is always wrapped with the success message; the status of listResponse is not
        // examined.
        return com.calnelor.xplatframework.model.Response.ok("统计成功!", billInvoiceInfoMapper.toBlueInvoiceInfos(listResponse.getResult()));
    }

    public String adapterName() {
        return "receiptCountBillInvoice";
    }

}

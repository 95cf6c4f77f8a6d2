// Stand-in for the receipt service's bill Elasticsearch search client.
package com.calnelor.adapter.core.client;

import com.calnelor.phoenix.esutils.bean.ResPageList;
import com.calnelor.receipt.vo.BillDetailVo;
import com.calnelor.receipt.vo.BillMain;
import com.calnelor.receipt.vo.BillMainCount;
import com.calnelor.receipt.vo.ReceiptBlueInvoiceInfo;
import com.calnelor.receipt.vo.ReceiptCountRequest;
import com.calnelor.receipt.vo.request.BillElasticSearchRequest;
import com.calnelor.receipt.vo.response.Response;

import java.util.List;

public interface BillEsSearchClient {

    Response<ResPageList<BillMain>> billMainElasticSearch(String tenantId, BillElasticSearchRequest request);

    Response<ResPageList<BillDetailVo>> billItemElasticSearch(String tenantId, BillElasticSearchRequest request);

    Response<ResPageList<BillDetailVo>> itemEfficiency(String tenantId, BillElasticSearchRequest request);

    Response<ResPageList> billElasticSearchCount(String tenantId, BillElasticSearchRequest request);

    Response<ResPageList> billElasticSearchItemCount(String tenantId, BillElasticSearchRequest request);

    Response<BillMainCount> billElasticNewSearchCount(String tenantId, BillElasticSearchRequest request);

    <T> Response<T> billItemAggElasticsearch(String tenantId, BillElasticSearchRequest request);

    Response<List<ReceiptBlueInvoiceInfo>> countBillInfo(String tenantId, ReceiptCountRequest request);
}

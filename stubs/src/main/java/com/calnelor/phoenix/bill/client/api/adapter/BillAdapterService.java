// Stand-in for the host's bill adapter service.
package com.calnelor.phoenix.bill.client.api.adapter;

import com.calnelor.phoenix.bill.client.model.BillSearchModel;
import com.calnelor.phoenix.bill.client.model.CompanyInfo;
import com.calnelor.phoenix.bill.client.model.OrdSalesbillVO;
import com.calnelor.phoenix.esutils.bean.SearchModel;
import com.calnelor.phoenix.infrastructure.usercenter.model.CompanyData;
import com.calnelor.seller.config.client.parse.BaseRuleBean;
import com.calnelor.seller.invoice.client.model.BillInfo;
import com.calnelor.seller.invoice.client.model.BillItem;
import com.calnelor.seller.invoice.client.model.SplitPreInvoiceRequest;
import com.calnelor.seller.invoice.client.model.SplitPreInvoiceResponse;
import com.calnelor.xplatframework.apimodel.AsyncModel;
import com.calnelor.xplatframework.model.Response;

import java.util.List;
import java.util.Map;

public interface BillAdapterService {

    SearchModel buildHasSearchModelForAdapter(BillSearchModel billSearchModel);

    CompanyInfo getCompanyData(Long groupId, String taxNo);

    CompanyData getCompanyDataByTaxNo(Long groupId, String taxNo);

    Map<String, Object> getCompanyInfoFromMerchant(Object companyCode, String companyName, String taxNo, Long groupId);

    BaseRuleBean getBaseRuleBean(OrdSalesbillVO ordSalesbillVO);

    void insertAutoMergeRequest(String taskId, Long groupId, Long userId, String ruleJson, String salesbillNos, String userName);

    BillInfo buildBillInfo(int mergeType, long batchNo, Map<Long, List<BillItem>> noneMergeItems,
            Map<Long, List<BillItem>> mergeItems, Map<Long, BillInfo> noneMergeBill, Map<Long, BillInfo> mergeBill,
            Object arg7, Object arg8);

    BaseRuleBean buildSplitRule(long ruleId, BillInfo billInfo);

    String getSalesSplitRequestDataPath();

    String putFileToOss(String content, String filePath);

    SplitPreInvoiceResponse splitAndMakeOut(List<SplitPreInvoiceRequest> requests);

    AsyncModel createAsyncModel(String taskId);

    void handleExist(String message, List<Long> failSalebillIds);

    Response<Object> abandonOrDelPreInvoice(Boolean confirmFlag, List<Long> billIds);
}

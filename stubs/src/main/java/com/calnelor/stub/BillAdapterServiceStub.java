// Stand-in for the host's bill adapter service, working on the receipt stand-in's store.
package com.calnelor.stub;

import com.calnelor.phoenix.bill.client.api.adapter.BillAdapterService;
import com.calnelor.phoenix.bill.client.enums.BillMergeType;
import com.calnelor.phoenix.bill.client.model.BillSearchModel;
import com.calnelor.phoenix.bill.client.model.CompanyInfo;
import com.calnelor.phoenix.bill.client.model.OrdSalesbillVO;
import com.calnelor.phoenix.esutils.bean.SearchFilter;
import com.calnelor.phoenix.esutils.bean.SearchModel;
import com.calnelor.phoenix.esutils.enums.Operator;
import com.calnelor.phoenix.infrastructure.usercenter.model.CompanyData;
import com.calnelor.seller.config.client.parse.BaseRuleBean;
import com.calnelor.seller.invoice.client.model.BillInfo;
import com.calnelor.seller.invoice.client.model.BillItem;
import com.calnelor.seller.invoice.client.model.SplitPreInvoiceRequest;
import com.calnelor.seller.invoice.client.model.SplitPreInvoiceResponse;
import com.calnelor.xplatframework.apimodel.AsyncModel;
import com.calnelor.xplatframework.apimodel.UserInfo;
import com.calnelor.xplatframework.model.Response;
import java.math.BigDecimal;
import com.calnelor.xplatframework.spring.domain.UserInfoHolder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import lombok.AllArgsConstructor;
import lombok.Data;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import java.util.stream.Collectors;
import org.springframework.stereotype.Component;

@Component
public class BillAdapterServiceStub implements BillAdapterService {

    /** An automatic merge request handed to the asynchronous merge, kept under the user's group. */
    @Data
    @AllArgsConstructor
    public static class AutoMergeTask {
        private String taskId;
        private Long userId;
        private String userName;
        private String ruleJson;
        private String salesbillNos;
    }

    @Autowired
    private ReceiptServiceStub receipt;

    @Value("${bill.split.request.path:salesSplitRequest/}")
    private String salesSplitRequestDataPath;

    /** The object storage: contents by path. */
    private final Map<String, String> files = new ConcurrentHashMap<>();

    private static String total(List<BillItem> items, Function<BillItem, String> amount) {
        return items.stream().map(amount).filter(Objects::nonNull).map(BigDecimal::new)
                .reduce(BigDecimal::add).map(BigDecimal::toPlainString).orElse(null);
    }
    @Autowired
    private UserInfoHolder<UserInfo> userInfoHolder;


    @Override
    public SearchModel buildHasSearchModelForAdapter(BillSearchModel billSearchModel) {
        SearchModel searchModel = ReceiptServiceStub.copy(billSearchModel, SearchModel.class);
        List<SearchFilter> plain = new ArrayList<>();
        if (StringUtils.isNotBlank(billSearchModel.getBillType())) {
            plain.add(new SearchFilter("salesbillType", Collections.singletonList(billSearchModel.getBillType()), Operator.eq));
        }
        if (StringUtils.isNotBlank(billSearchModel.getBillStatus())) {
            plain.add(new SearchFilter("status", Collections.singletonList(billSearchModel.getBillStatus()), Operator.eq));
        }
        if (billSearchModel.getSysOrgIdList() != null && !billSearchModel.getSysOrgIdList().isEmpty()) {
            plain.add(new SearchFilter("sysOrgId", billSearchModel.getSysOrgIdList(), Operator.eq));
        }
        // the plain conditions hold in every alternative group of the bill
        List<List<SearchFilter>> groups = searchModel.getGroups() == null || searchModel.getGroups().isEmpty()
                ? new ArrayList<>(Collections.singletonList(new ArrayList<>())) : searchModel.getGroups();
        groups.forEach(group -> group.addAll(plain));
        searchModel.setGroups(groups);
        return searchModel;
    }

    @Override
    public CompanyInfo getCompanyData(Long groupId, String taxNo) {
        return receipt.records(String.valueOf(groupId), CompanyInfo.class).stream()
                .filter(company -> Objects.equals(taxNo, company.getTaxNo())).findFirst().orElse(null);
    }

    @Override
    public CompanyData getCompanyDataByTaxNo(Long groupId, String taxNo) {
        return receipt.records(String.valueOf(groupId), CompanyData.class).stream()
                .filter(company -> Objects.equals(taxNo, company.getTaxNo())).findFirst().orElse(null);
    }

    @Override
    public Map<String, Object> getCompanyInfoFromMerchant(Object companyCode, String companyName, String taxNo, Long groupId) {
        // The merchants known by name, under "CompanyData".
        Map<String, Object> found = new HashMap<>();
        receipt.records(String.valueOf(groupId), CompanyData.class).stream()
                .filter(company -> Objects.equals(companyName, company.getCompanyName())).findFirst()
                .ifPresent(company -> found.put("CompanyData", company));
        return found;
    }

    @Override
    public BaseRuleBean getBaseRuleBean(OrdSalesbillVO ordSalesbillVO) {
        // the split rule kept for the bill's seller group
        return receipt.records(String.valueOf(ordSalesbillVO.getSellerGroupId()), BaseRuleBean.class).stream()
                .findFirst().map(rule -> ReceiptServiceStub.copy(rule, BaseRuleBean.class)).orElse(null);
    }

    @Override
    public void insertAutoMergeRequest(String taskId, Long groupId, Long userId, String ruleJson, String salesbillNos, String userName) {
        receipt.saveRecord(String.valueOf(groupId), new AutoMergeTask(taskId, userId, userName, ruleJson, salesbillNos));
    }

    @Override
    public BillInfo buildBillInfo(int mergeType, long batchNo, Map<Long, List<BillItem>> noneMergeItems, Map<Long, List<BillItem>> mergeItems, Map<Long, BillInfo> noneMergeBill, Map<Long, BillInfo> mergeBill, Object arg7, Object arg8) {
        // the batch's items under the bill of its first item, with the items' totals
        boolean none = Objects.equals(BillMergeType.NONE.value(), mergeType);
        List<BillItem> items = (none ? noneMergeItems : mergeItems).get(batchNo);
        BillInfo billInfo = ReceiptServiceStub.copy((none ? noneMergeBill : mergeBill).get(Long.valueOf(items.get(0).getSalesbillId())), BillInfo.class);
        billInfo.setBillItems(items);
        billInfo.setAmountWithTax(total(items, BillItem::getAmountWithTax));
        billInfo.setAmountWithoutTax(total(items, BillItem::getAmountWithoutTax));
        billInfo.setTaxAmount(total(items, BillItem::getTaxAmount));
        return billInfo;
    }

    @Override
    public BaseRuleBean buildSplitRule(long ruleId, BillInfo billInfo) {
        return receipt.records(String.valueOf(billInfo.getSellerGroupId()), BaseRuleBean.class).stream()
                .filter(rule -> Objects.equals(ruleId, rule.getRuldId())).findFirst()
                .map(rule -> ReceiptServiceStub.copy(rule, BaseRuleBean.class)).orElse(null);
    }

    @Override
    public String getSalesSplitRequestDataPath() {
        return salesSplitRequestDataPath;
    }

    @Override
    public String putFileToOss(String content, String filePath) {
        files.put(filePath, content);
        return filePath;
    }

    @Override
    public SplitPreInvoiceResponse splitAndMakeOut(List<SplitPreInvoiceRequest> requests) {
        // keeps each batch's request and marks the stored items it takes with the batch no
        requests.forEach(request -> {
            String tenantId = String.valueOf(request.getBillInfo().getSellerGroupId());
            receipt.saveRecord(tenantId, request);
            request.getBillInfo().getBillItems().forEach(item -> Optional.ofNullable(receipt.store(tenantId).items
                    .get(Long.valueOf(item.getSalesbillItemId()))).ifPresent(stored -> stored.setBatchNo(request.getBatchNo())));
        });
        SplitPreInvoiceResponse response = new SplitPreInvoiceResponse();
        response.setTaskId(UUID.randomUUID().toString());
        return response;
    }

    @Override
    public AsyncModel createAsyncModel(String taskId) {
        AsyncModel asyncModel = new AsyncModel();
        asyncModel.setTaskId(taskId);
        return asyncModel;
    }

    /** The host bills whose push failed or already existed, with the message recorded for each. */
    private final Map<Long, String> existMessages = new ConcurrentHashMap<>();

    public Map<Long, String> existMessages() {
        return existMessages;
    }

    @Override
    public void handleExist(String message, List<Long> failSalebillIds) {
        failSalebillIds.forEach(id -> existMessages.put(id, message));
    }

    @Override
    public Response<Object> abandonOrDelPreInvoice(Boolean confirmFlag, List<Long> billIds) {
        // A bill whose pre-invoice is already partly made out keeps it; the pre-invoices of the others
        // are deleted when confirmed.
        String tenant = String.valueOf(userInfoHolder.get().getGroupId());
        List<com.calnelor.receipt.vo.BillItem> preInvoiced = receipt.items(tenant, item -> billIds.contains(item.getBillId())
                && Integer.valueOf(2).equals(item.getStatus()) && item.getBatchNo() != null);
        List<Long> noDeleteBillIds = preInvoiced.stream().filter(item -> item.getAlreadyAmountWithTax() != null
                && item.getAlreadyAmountWithTax().signum() > 0).map(com.calnelor.receipt.vo.BillItem::getBillId).distinct().collect(Collectors.toList());
        List<Long> batchNos = preInvoiced.stream().filter(item -> !noDeleteBillIds.contains(item.getBillId()))
                .map(com.calnelor.receipt.vo.BillItem::getBatchNo).distinct().collect(Collectors.toList());
        if (Boolean.TRUE.equals(confirmFlag) && !batchNos.isEmpty()) {
            receipt.afterPreInvDeleteBillStatus(tenant, batchNos);
        }
        Map<String, Object> result = new HashMap<>();
        result.put("noDeleteBillIds", noDeleteBillIds);
        result.put("batchNos", batchNos);
        return Response.ok("success", result);
    }
}

/*
 * Abandons the sales bills that match a bill number, bill type and business bill type, and reports
 * the outcome as a bill message. process first runs an abandon check on normal-status bills and a
 * pre-invoice check on the ids the check accepts, collecting at most one error message. It then
 * looks the bill up separately to get header values. Only when there is no error and a bill was
 * found does it read batch numbers, abandon the accepted ids and delete pre-invoices by those
 * batch numbers. Each path that returns calls distribute with code 1 or -1, using the request's
 * headers map, which is changed in place along the way.
 */
package com.calnelor.adapter.component.update;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calnelor.adapter.core.client.BillEsSearchClient;
import com.calnelor.adapter.core.client.BillItemClient;
import com.calnelor.adapter.core.client.BillMainClient;
import com.calnelor.adapter.core.client.BillUpdateClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.mapstruct.SearchModelMapper;
import com.calnelor.adapter.utils.SearchModelUtil;
import com.calnelor.adapter.vo.CheckPreInvoicesBeforeDelAndNoDelete;
import com.calnelor.phoenix.bill.client.api.adapter.BillAdapterService;
import com.calnelor.phoenix.bill.client.api.adapter.BillOperationAdapterService;
import com.calnelor.phoenix.esutils.bean.ResPageList;
import com.calnelor.phoenix.esutils.bean.SearchFilter;
import com.calnelor.phoenix.esutils.bean.SearchModel;
import com.calnelor.phoenix.esutils.enums.Operator;
import com.calnelor.receipt.enums.SalesBillStatus;
import com.calnelor.receipt.vo.AbandonVo;
import com.calnelor.receipt.vo.BillAbandonBatchVo;
import com.calnelor.receipt.vo.BillCheckResult;
import com.calnelor.receipt.vo.BillMain;
import com.calnelor.receipt.vo.request.BillAbandonCheckRequest;
import com.calnelor.receipt.vo.request.BillAbandonRequest;
import com.calnelor.receipt.vo.request.BillElasticSearchRequest;
import com.calnelor.receipt.vo.response.Response;
import com.calnelor.xplatframework.apimodel.UserInfo;
import com.calnelor.xplatframework.spring.domain.UserInfoHolder;
import com.calnelor.xplatframework.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class SalesBillDeleteOrAbandonAdapter implements IAdapter<AdapterParams, Object> {

    private static final Logger log = LoggerFactory.getLogger(SalesBillDeleteOrAbandonAdapter.class);
    @Autowired
    private UserInfoHolder<UserInfo> userInfoHolder;

    @Autowired
    private BillOperationAdapterService operationAdapterService;

    @Autowired
    private BillAdapterService adapterService;

    @Autowired
    private BillItemClient itemClient;

    @Autowired
    private BillMainClient mainClient;

    @Autowired
    private BillUpdateClient updateClient;

    @Autowired
    private SearchModelMapper searchModelMapper;

    @Autowired
    private BillEsSearchClient esSearchClient;

    @Override
    public Object process(AdapterParams adapterParams) {
        // params must hold a "headers" map and the salesbillNo, salesbillType and businessBillType
        // strings; the headers map is modified here and later sent with the outgoing message.
        Map<String, Object> params = adapterParams.getParams();
        String tenantId = adapterParams.getTenantId();

        Map headers = (Map) params.get("headers");
        String salesbillNo = (String) params.get("salesbillNo");
        String salesbillType = (String) params.get("salesbillType");
        String businessBillType = (String) params.get("businessBillType");
        // String.valueOf turns a missing header into the text "null", so a missing userId or
        // groupId makes Long.parseLong below throw NumberFormatException.
        String groupId = String.valueOf(headers.get("groupId"));
        String userId = String.valueOf(headers.get("userId"));
        String userName = String.valueOf(headers.get("userName"));
        // Seeds businessNo with the requested number; headers() replaces it with the found bill's
        // number when a bill is found.
        headers.put("businessNo", salesbillNo);

        SearchModel searchModel = getCheckModel(salesbillNo, salesbillType, businessBillType);
        com.calnelor.receipt.vo.UserInfo userInfo = new com.calnelor.receipt.vo.UserInfo();
        userInfo.setUserId(Long.parseLong(userId));
        userInfo.setGroupId(Long.parseLong(groupId));
        userInfo.setUserName(userName);
        SearchModelUtil.mapFields(searchModel);
        BillAbandonCheckRequest abandonCheckRequest = new BillAbandonCheckRequest();
        abandonCheckRequest.setSearchModel(searchModelMapper.mapToAbandonSearchModel(searchModel));
        Response<AbandonVo> checkResponse = updateClient.abandonBillCheck(tenantId, abandonCheckRequest);
        String errorResult = "";
        // successIdList holds the ids the check accepts, and the same list is later abandoned and
        // used for the batch lookup; errorResult stays empty unless a check fails, and that
        // emptiness decides whether the abandon runs.
        List<Long> successIdList = Lists.newArrayList();
        if (checkResponse.isOk()) {
            successIdList.addAll(checkResponse.getResult().getSuccessId());

            if (!CollectionUtils.isEmpty(successIdList)) {
                List<Long> list = Lists.newArrayList(successIdList);
                // A non-OK code from the pre-invoice check makes its message the error for the
                // whole request.
                com.calnelor.xplatframework.model.Response preResponse = adapterService.abandonOrDelPreInvoice(false, list);
                log.info("校验预制发票返回:{}", JsonUtils.writeObjectToJson(preResponse));
                if (!com.calnelor.xplatframework.model.Response.OK.equals(preResponse.getCode())) {
                    errorResult = preResponse.getMessage();
                } else {
                    List<BillCheckResult> results = checkResponse.getResult().getCheckResults();
                    // The pre-invoice result is read only when the abandon check returned check
                    // results and the pre-invoice call returned a result; otherwise the accepted
                    // ids go ahead unchanged.
                    if (!CollectionUtils.isEmpty(results) && preResponse.getResult() != null) {
                        // Round-trips the untyped result through JSON to read it as
                        // CheckPreInvoicesBeforeDelAndNoDelete.
                        CheckPreInvoicesBeforeDelAndNoDelete checkPreResult = JsonUtils.writeFastJsonToObject(JsonUtils.writeObjectToJson(preResponse.getResult()), CheckPreInvoicesBeforeDelAndNoDelete.class);
                        if (checkPreResult != null) {
                            List<Long> failIds = checkPreResult.getNoDeleteBillIds();
                            // A single id reported as not deletable blocks the whole request with
                            // a fixed message, not just that bill.
                            if (!failIds.isEmpty()) {
                                errorResult = "已存在申请中或已申请的红字信息 或者 预制发票在开票中和拆票变更中";
                            }
                        }
                    }
                }
            } else {
                // No accepted ids: the first check result's message is used as the error, or a
                // fixed one when there is no check result.
                AbandonVo abandonVo = checkResponse.getResult();
                List<BillCheckResult> checkResults = abandonVo.getCheckResults();
                errorResult = CollectionUtils.isEmpty(checkResults) ? "无可作废的业务单!" : checkResults.get(0).getMsg();
            }
        } else {
            // A failed check call uses its own message as the error.
            errorResult = checkResponse.getMessage();
        }

        BillMain billMain = null;
        // A separate search for the bill itself, which supplies the tax numbers for the message
        // headers and decides whether anything was found at all.
        Response<ResPageList<BillMain>> resPageListResponse = getResPageListResponse(tenantId, salesbillNo, salesbillType, businessBillType);
        if (resPageListResponse.isOk()) {
            List<BillMain> list = resPageListResponse.getResult().getList();
            if (!CollectionUtils.isEmpty(list)) {
                // Prefers the first normal-status bill and otherwise falls back to the first hit;
                // for example, statuses [other, NORMAL] pick the second bill, and [other] picks
                // the first.
                billMain = list.stream().filter(item -> SalesBillStatus.NORMAL.value().equals(item.getStatus())).findFirst().orElse(list.get(0));
            }
        }

        // The abandon runs only when errorResult is blank (null, empty or whitespace) and a bill
        // was found.
        if (!StringUtils.isNotBlank(errorResult) && billMain != null) {
            //-- process abandon
            BillAbandonRequest abandonRequest = new BillAbandonRequest();
            abandonRequest.setUserInfo(userInfo);
            abandonRequest.setBillIds(successIdList);
            log.info("作废业务单{}, 请求中台参数{}", salesbillNo, JsonUtils.writeObjectToJson(abandonRequest));
            // Batch numbers are read before abandonBill, so the lookup sees the bills before they
            // are abandoned; they are used only if the abandon succeeds.
            Response<BillAbandonBatchVo> batchVoResponse = itemClient.queryAbandonBatchNo(tenantId, successIdList);
            Response response = updateClient.abandonBill(tenantId, abandonRequest);

            boolean ok = response.isOk();
            if (ok) {
                BillAbandonBatchVo responseResult = batchVoResponse.getResult();
                // Pre-invoice deletion runs only after a successful abandon and only when batch
                // numbers came back.
                if (Objects.nonNull(responseResult) && !CollectionUtils.isEmpty(responseResult.getBatchNos())) {
                    com.calnelor.xplatframework.model.Response preResponse = operationAdapterService.delPreInvoiceByBatchNos(responseResult.getBatchNos());
                    log.info("作废业务单{}, 作废预制发票结果{}", salesbillNo, JsonUtils.writeObjectToJson(preResponse));
                    // When pre-invoice deletion fails, the bills stay abandoned and the failure
                    // message is sent instead of the success message.
                    if (com.calnelor.xplatframework.model.Response.Fail.equals(preResponse.getCode())) {
                        distribute("预制发票删除失败,无法继续作废!", billMain, -1, headers, salesbillNo);
                        return com.calnelor.xplatframework.model.Response.failed("预制发票删除失败,无法继续作废!");
                    }
                }
                // Also reached when no batch numbers were found and no deletion was attempted.
                distribute("作废成功", billMain, 1, headers, salesbillNo);
            } else {
                // A failed abandon sends the service's own message with code -1.
                distribute(response.getMessage(), billMain, -1, headers, salesbillNo);
            }
            // A failed abandon returns a failed response with the abandon result as data.
            return ok ? com.calnelor.xplatframework.model.Response.ok(response.getMessage())
                    : com.calnelor.xplatframework.model.Response.from(com.calnelor.xplatframework.model.Response.Fail, response.getMessage(), response.getResult());

        } else {
            // A missing bill overrides any earlier error message.
            if(billMain == null){
                errorResult  = "未找到对应对应单据";
            }
            // Reports the error with code -1; billMain may be null here, in which case the headers
            // keep the requested businessNo.
            distribute(errorResult, billMain, -1, headers, salesbillNo);
            // The error path returns null rather than a failed Response.
            return null;
        }
    }

    /**
     * Looks the bill up by bill number, bill type and business bill type, returning only the id,
     * number, tax number and status fields.
     */
    private Response<ResPageList<BillMain>> getResPageListResponse(String tenantId, String salesbillNo, String salesbillType, String businessBillType) {
        BillElasticSearchRequest request = new BillElasticSearchRequest();
        com.calnelor.receipt.vo.request.SearchRequest searchRequest = new com.calnelor.receipt.vo.request.SearchRequest();

        List<String> toFields = Lists.newArrayList("id", "billNo", "sellerTaxNo", "purchaserTaxNo", "status");
        searchRequest.setIncludes(toFields);

        List<SearchFilter> searchFilters = Lists.newArrayList();
        SearchFilter billNo_searchFilter = new SearchFilter();
        billNo_searchFilter.setValue(Lists.newArrayList(salesbillNo));
        billNo_searchFilter.setFieldName("billNo");
        billNo_searchFilter.setFieldQueryType(Operator.eq);
        searchFilters.add(billNo_searchFilter);

        SearchFilter salesbillType_searchFilter = new SearchFilter();
        salesbillType_searchFilter.setValue(Lists.newArrayList(salesbillType));
        salesbillType_searchFilter.setFieldName("billType");
        salesbillType_searchFilter.setFieldQueryType(Operator.eq);
        searchFilters.add(salesbillType_searchFilter);

        SearchFilter businessBillType_searchFilter = new SearchFilter();
        businessBillType_searchFilter.setValue(Lists.newArrayList(businessBillType));
        businessBillType_searchFilter.setFieldName("businessBillType");
        businessBillType_searchFilter.setFieldQueryType(Operator.eq);
        searchFilters.add(businessBillType_searchFilter);
        ArrayList<List<SearchFilter>> groups = Lists.newArrayList();
        groups.add(searchFilters);
        searchRequest.setGroups(groups);
        searchRequest.setPageNo(1);
        // Requests the first page of up to 5000 hits, although process uses only one of them.
        searchRequest.setPageSize(5000);
        searchRequest.setIndex("ord_salesbill");
        searchRequest.setType("ord_salesbill_item:salesbill_id");
        // Child type and child groups are left empty, so only the three main-bill filters apply.
        searchRequest.setChildType("");
        searchRequest.setChildGroups(Lists.newArrayList());
        request.setSearchModel(searchRequest);
        return esSearchClient.billMainElasticSearch(tenantId, request);
    }

    /**
     * Sends processRemark for salesbillNo as the JSON {"main":[{salesbillNo, processRemark}],
     * "items":[]}; process passes code 1 for success and -1 for any failure.
     */
    private void distribute(String processRemark, BillMain billMain, int code, Map header, String salesbillNo) {
        Map sendMap = Maps.newHashMap();
        List<Map> mainMaps = Lists.newArrayList();
        List<Map> itemMaps = Lists.newArrayList();
        Map mainMap = Maps.newHashMap();
        mainMap.put("salesbillNo", salesbillNo);
        mainMap.put("processRemark", processRemark);
        mainMaps.add(mainMap);
        sendMap.put("main", mainMaps);
        sendMap.put("items", itemMaps);
        String remark = JsonUtils.writeObjectToFastJson(sendMap);
        log.info("adapter 上传作废下发业务单:{}", remark);
        // headers() writes into the caller's map, so after this call the map in process also
        // carries the bill's values.
        operationAdapterService.sendBillMessage(remark, headers(header, billMain), code);
    }

    /**
     * Builds the same three equality filters as the search above and one on status 1 for the
     * abandon check, with a page size of 5000.
     */
    private SearchModel getCheckModel(String salesbillNo, String salesbillType, String businessBillType) {
        SearchModel searchModel = new SearchModel();
        searchModel.setPageSize(5000);
        searchModel.setPageNo(1);
        List<List<SearchFilter>> groups = Lists.newArrayList();
        List<SearchFilter> group = Lists.newArrayList();
        SearchFilter searchFilter = new SearchFilter();
        searchFilter.setValue(Lists.newArrayList(salesbillNo));
        searchFilter.setFieldName("billNo");
        searchFilter.setFieldQueryType(Operator.eq);
        group.add(searchFilter);

        SearchFilter salesbillType_searchFilter = new SearchFilter();
        salesbillType_searchFilter.setValue(Lists.newArrayList(salesbillType));
        salesbillType_searchFilter.setFieldName("billType");
        salesbillType_searchFilter.setFieldQueryType(Operator.eq);
        group.add(salesbillType_searchFilter);

        SearchFilter businessBillType_searchFilter = new SearchFilter();
        businessBillType_searchFilter.setValue(Lists.newArrayList(businessBillType));
        businessBillType_searchFilter.setFieldName("businessBillType");
        businessBillType_searchFilter.setFieldQueryType(Operator.eq);
        group.add(businessBillType_searchFilter);

        SearchFilter status_searchFilter = new SearchFilter();
        // Apart from the field includes, this status filter is the only difference from the lookup
        // search, so the check sees only normal bills while the lookup sees every status.
        status_searchFilter.setValue(Lists.newArrayList(SalesBillStatus.NORMAL.value()));
        status_searchFilter.setFieldName("status");
        status_searchFilter.setFieldQueryType(Operator.eq);
        group.add(status_searchFilter);
        groups.add(group);
        searchModel.setGroups(groups);
        return searchModel;
    }

    public String adapterName() {
        return "salesBillDeleteOrAbandon";
    }


    /**
     * Writes the bill's number and both tax numbers into the given map and returns that same map;
     * with a null bill the map is returned unchanged.
     */
    private Map headers(Map headers, BillMain main) {
        if (main != null) {
            headers.put("businessNo", main.getBillNo());
            headers.put("sellerTaxNo", main.getSellerTaxNo());
            headers.put("purchaserTaxNo", main.getPurchaserTaxNo());
        }
        return headers;
    }
}

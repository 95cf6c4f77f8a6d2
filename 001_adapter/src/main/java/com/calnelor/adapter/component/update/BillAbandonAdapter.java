/*
 * Runs a bill abandon request in one of two modes chosen by the request's confirm flag. With the
 * flag off, it previews success and fail counts, per-bill reasons and the summed amounts; with it
 * on, it deletes pre-invoices by batch, abandons the bills and sends a message for each abandoned
 * bill on a background executor. Both modes first build a search from the user's selection and run
 * the main-table abandon check. They then narrow that check's success id set: through the AP order
 * pre-check when AP bills are present, and through the pre-invoice check. The AbandonVo inside
 * checkResponse is the shared state that each step rewrites, and its success id set decides which
 * bills are totalled or abandoned.
 */
package com.calnelor.adapter.component.update;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.calnelor.adapter.component.query.BillGetBillListOptimizeAdapter;
import com.calnelor.adapter.core.client.BillItemClient;
import com.calnelor.adapter.core.client.BillMainClient;
import com.calnelor.adapter.core.client.BillUpdateClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.enums.BizOrderTypeEnum;
import com.calnelor.adapter.mapstruct.SearchModelMapper;
import com.calnelor.adapter.utils.SearchModelUtil;
import com.calnelor.adapter.vo.AbandonVoExt;
import com.calnelor.adapter.vo.CheckInvalidBizOrderResult;
import com.calnelor.adapter.vo.CheckPreInvoicesBeforeDelAndNoDelete;
import com.calnelor.phoenix.bill.client.api.adapter.BillAdapterService;
import com.calnelor.phoenix.bill.client.api.adapter.BillOperationAdapterService;
import com.calnelor.phoenix.bill.client.api.adapter.model.AbandonBillCheckRequest;
import com.calnelor.phoenix.bill.client.model.BillRequest;
import com.calnelor.phoenix.bill.client.model.BillSearchModel;
import com.calnelor.phoenix.bill.client.model.UserRole;
import com.calnelor.phoenix.esutils.EsPageQueryUtils;
import com.calnelor.phoenix.esutils.bean.SearchFilter;
import com.calnelor.phoenix.esutils.bean.SearchModel;
import com.calnelor.phoenix.esutils.enums.FieldSource;
import com.calnelor.phoenix.esutils.enums.Operator;
import com.calnelor.receipt.vo.AbandonVo;
import com.calnelor.receipt.vo.BillAbandonBatchVo;
import com.calnelor.receipt.vo.BillCheckResult;
import com.calnelor.receipt.vo.BillMain;
import com.calnelor.receipt.vo.request.BillAbandonCheckRequest;
import com.calnelor.receipt.vo.request.BillAbandonRequest;
import com.calnelor.receipt.vo.request.BillMainQueryRequest;
import com.calnelor.receipt.vo.response.Response;
import com.calnelor.seller.enums.BusinessBillType;
import com.calnelor.xplatframework.apimodel.UserInfo;
import com.calnelor.xplatframework.spring.domain.UserInfoHolder;
import com.calnelor.xplatframework.utils.JsonUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * 票据作废
 *
 *
 */
@Component
public class BillAbandonAdapter implements IAdapter<AdapterParams, Object> {

    private static final Logger log = LoggerFactory.getLogger(BillAbandonAdapter.class);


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

    /**
     * Used only for sending the per-bill messages after a confirmed abandon; the submitted task is
     * not awaited, so the response can return before any message is sent.
     */
    @Autowired
    @Qualifier("BillAbandonAsync")
    ExecutorService AbandonExecutor;

    @Value("${authorization.group.ids:}")
    private String authorizationGroupIds;

    private static final String SUCESS_COUNT = "sucess";

    private static final String FAIL_COUNT = "fail";

    /**
     * Flow: build the search condition, add authority, convert it to an ES search model, then
     * check which bills can be abandoned. For AP bills, re-check them with the operation service,
     * then drop bills blocked by pre-invoices, and finally either preview or abandon.
     */
    @Override
    public Object process(AdapterParams adapterParams) {
        Map<String, Object> params = adapterParams.getParams();
        String tenantId = adapterParams.getTenantId();
        BillRequest request = (BillRequest) params.get("billRequest");
        // String.valueOf turns a missing role into the text "null", which then takes the purchaser
        // branch in getSearchCondition unless it equals the AR value.
        final String role = String.valueOf(params.get("role"));
        Boolean confirmFlag = request.getConfirmFlag() ;
        // getSearchCondition changes and returns the request's own conditions object, and
        // buildModelAuthority then adds authority to that same object.
        BillSearchModel billSearchModel = getSearchCondition(request, role);
        operationAdapterService.buildModelAuthority(billSearchModel);
        UserInfo info = userInfoHolder.get();
        // Only the user id, group id and name are copied into the receipt-side user, which later
        // goes into the abandon request; the full header user info is kept for the async messages.
        com.calnelor.receipt.vo.UserInfo userInfo = new com.calnelor.receipt.vo.UserInfo();
        userInfo.setUserId(info.getUserId());
        userInfo.setGroupId(info.getGroupId());
        userInfo.setUserName(info.getUserName());
        SearchModel searchModel = adapterService.buildHasSearchModelForAdapter(billSearchModel);

        SearchModelUtil.mapFields(searchModel);
        if (Objects.nonNull(searchModel.getSort())) {
            BillGetBillListOptimizeAdapter.mappingMainSortField(searchModel.getSort());
        }
        // The abandon check sees at most 10000 bills per call, whatever paging the request
        // carried.
        searchModel.setPageSize(10000);

        //先校验可作废的票据找出id
        BillAbandonCheckRequest abandonCheckRequest = new BillAbandonCheckRequest();
        abandonCheckRequest.setSearchModel(searchModelMapper.mapToAbandonSearchModel(searchModel));
        Response<AbandonVo> checkResponse = updateClient.abandonBillCheck(tenantId, abandonCheckRequest);
        AbandonVoExt abandonVoExt = null;
        // When the check fails, everything down to the mode branch is skipped, and both modes then
        // return the check's failure message.
        if (checkResponse.isOk()) {
            Set<Long> successId = checkResponse.getResult().getSuccessId();
            log.info("successId 001 {} checkResponse result {} ", JsonUtils.writeObjectToJson(successId), JsonUtils.writeObjectToFastJson(checkResponse.getResult()));
            //调用中台查询出票据单号 （业务单号）
            if (!successId.isEmpty()) {
                BillMainQueryRequest queryRequest = new BillMainQueryRequest();
                queryRequest.setBillIds(Lists.newArrayList(successId));
                // Reloads the passing bills so their bill numbers and business types are known for
                // the AP pre-check.
                Response<List<BillMain>> response = mainClient.queryBills(tenantId, queryRequest);
                List<String> bizOrderNos = Lists.newArrayList();
                Map<String, Long> bizOrderNoToIdMap = Maps.newHashMap();
                Set<String> billTypeSet = Sets.newHashSet();
                Optional.ofNullable(response.getResult()).ifPresent(billMains -> billMains.forEach(billMain -> {
                    // The map is keyed by bill number, so if two bills share a number the later
                    // one's id wins, and bizOrderNos then holds each number once.
                    bizOrderNoToIdMap.put(billMain.getBillNo(), billMain.getId());
                    billTypeSet.add(billMain.getBusinessBillType());
                }));
                bizOrderNos.addAll(bizOrderNoToIdMap.keySet());
                log.info("调用中台查询进行二次系统平台校验单号 {} 类型 {}", JsonUtils.writeObjectToJson(bizOrderNos), JsonUtils.writeObjectToFastJson(billTypeSet));
                //如果是应付业务单，需要调用中台查询最新状态，如果已有人作废，则剔除，否则反洗成失败
                List<BillCheckResult> andCheckResults = Lists.newArrayList();

                // Runs when at least one passing bill is AP. The success set is then emptied and
                // rebuilt only from the external result, so a bill number the pre-check does not
                // return is no longer counted as passing.
                if (!bizOrderNos.isEmpty() && billTypeSet.contains(BizOrderTypeEnum.AP.getValue())) {
                    successId.clear();
                    // The seller and purchaser tax numbers for the whole pre-check come from the
                    // first queried bill only.
                    AbandonBillCheckRequest billCheckRequest = convertRequest(bizOrderNos, Objects.requireNonNull(response.getResult()).get(0));
                    com.calnelor.xplatframework.model.Response antCheckResult = operationAdapterService.preCheckInvalidBizOrder(billCheckRequest);
                    // The generic result is serialized to JSON and parsed back to turn it into a
                    // typed list.
                    List<CheckInvalidBizOrderResult> bizOrderResult = JSONObject.parseArray(JSON.toJSONString(antCheckResult.getResult()), CheckInvalidBizOrderResult.class);
                    log.info("bizOrderResult {}", JsonUtils.writeObjectToJson(bizOrderResult));
                    bizOrderResult.forEach(r -> {
                        // A settlement number not found among the queried bills maps to 0. If it
                        // passes it adds 0 to the set, which is removed again at 180; if it fails,
                        // the check for an id above 0 skips it.
                        Long bizOrderId = bizOrderNoToIdMap.getOrDefault(r.getSettlementNo(), 0L);
                        log.info("settlementNo {} processFlag {}", r.getSettlementNo(), r.getProcessFlag());
                        // Only processFlag "1" passes; any other value, including null, becomes a
                        // failure entry with status 0 and the pre-check's remark as its message.
                        if ("1".equals(r.getProcessFlag())) {
                            successId.add(bizOrderId);
                        } else {
                            if (bizOrderId > 0L) {
                                BillCheckResult billCheckResult = new BillCheckResult();
                                billCheckResult.setBillId(bizOrderId);
                                billCheckResult.setBillNo(r.getSettlementNo());
                                billCheckResult.setStatus(0);
                                billCheckResult.setMsg(r.getProcessRemark());
                                andCheckResults.add(billCheckResult);
                            }
                        }
                    });
                    successId.remove(0L);
                    if (!andCheckResults.isEmpty()) {
                        // A bill id found more than once in the check results keeps its first entry.
                        Map<Long, BillCheckResult> bizOrderIdMap = checkResponse.getResult().getCheckResults().stream().collect(Collectors.toMap(BillCheckResult::getBillId, r -> r, (first, next) -> first));
                        //安应付校验结果设置
                        andCheckResults.forEach(ant -> {
                            if (Objects.nonNull(bizOrderIdMap.get(ant.getBillId()))) {
                                bizOrderIdMap.remove(ant.getBillId());
                            }
                            bizOrderIdMap.put(ant.getBillId(), ant);
                        });
                        // Counts are rebuilt only when some AP bill failed: success is the rebuilt
                        // set size and fail is every other result. Example: 5 results with 2 AP
                        // failures already among them and 2 AP passes give success 2 and fail 3.
                        checkResponse.getResult().setCheckResults(Lists.newArrayList(bizOrderIdMap.values()));
                        checkResponse.getResult().setSuccessId(successId);
                        checkResponse.getResult().setSuccess(successId.size());
                        checkResponse.getResult().setFail(bizOrderIdMap.size() - successId.size());
                    }
                }
                log.info("successId 002 {} checkResponse result {} ", JsonUtils.writeObjectToJson(successId), JsonUtils.writeObjectToFastJson(checkResponse.getResult()));

            }

            //删除预制发票
            if (!successId.isEmpty()) {
                ArrayList<Long> list = new ArrayList<>(successId);
                //发票作废或者逻辑删除
                com.calnelor.xplatframework.model.Response preInvoiceResponse = adapterService.abandonOrDelPreInvoice(confirmFlag, list);
                log.info("校验预制发票返回:{}", JsonUtils.writeObjectToJson(preInvoiceResponse));
                if (!(com.calnelor.xplatframework.model.Response.OK.equals(preInvoiceResponse.getCode()))) {

                    // Any non-OK code is returned as it is, so neither the preview nor the abandon
                    // happens.
                    return preInvoiceResponse;
                }
                //发票作废或逻辑删除时需要过滤掉返回的失败数据
                List<BillCheckResult> results = checkResponse.getResult().getCheckResults();
                if (!CollectionUtils.isEmpty(checkResponse.getResult().getCheckResults())) {
                    //所有单号
                    Map<Long, String> billNoMap = checkResponse.getResult().getCheckResults().stream().filter(distinctByKey
                            (BillCheckResult::getBillId)).collect(Collectors.toMap(BillCheckResult::getBillId, BillCheckResult::getBillNo));

                    List<BillCheckResult> preCheckFail = Lists.newArrayList();
                    List<String> failBillNos = Lists.newArrayList();

                    if (preInvoiceResponse.getResult() != null) {
                        String json = JsonUtils.writeObjectToJson(preInvoiceResponse.getResult());
                        CheckPreInvoicesBeforeDelAndNoDelete checkPreResult = JsonUtils.writeFastJsonToObject(json, CheckPreInvoicesBeforeDelAndNoDelete
                                .class);
                        if (checkPreResult != null) {
                            List<Long> failIds = checkPreResult.getNoDeleteBillIds();
                            if (!CollectionUtils.isEmpty(failIds)) {
                                // Each bill id that cannot be deleted becomes a failure entry with
                                // a fixed message and the bill number looked up from billNoMap.
                                // Its bill id is not set, so later matching is done by bill
                                // number.
                                failIds.stream().forEach(billId -> {
                                    String billNO = billNoMap.get(billId);
                                    BillCheckResult billAbandon = new BillCheckResult();
                                    billAbandon.setStatus(0);
                                    billAbandon.setMsg("已存在申请中或已申请的红字信息 或者 预制发票在开票中和拆票变更中");
                                    billAbandon.setBillNo(billNO);
                                    preCheckFail.add(billAbandon);
                                    failBillNos.add(billNO);
                                });
                                //去除不能作废和不能逻辑删除的账单
                                results = results.stream().filter(result -> !failBillNos.contains(result.getBillNo())).collect(Collectors.toList());

                                //加入不能作废数据
                                results.addAll(0, preCheckFail);

                                AbandonVo result = checkResponse.getResult();
                                abandonVoExt = new AbandonVoExt();
                                abandonVoExt.setBillAbandonReasons(results);
                                // Moves the blocked bills from success to fail. Example: success
                                // 8, fail 2 and 3 blocked ids give success 5 and fail 5.
                                abandonVoExt.setFail(result.getFail() + failBillNos.size());
                                abandonVoExt.setSuccess(result.getSuccess() - failBillNos.size());
                                abandonVoExt.setSuccessId(result.getSuccessId());
                                // The blocked ids leave the success set, and the set is written
                                // back so the amount totals and the abandon step skip them.
                                abandonVoExt.getSuccessId().removeAll(failIds);
                                checkResponse.getResult().setSuccessId(abandonVoExt.getSuccessId());
                            }
                        }
                    }
                }

            }
        }

        // Preview mode: nothing is abandoned here; the caller gets counts, reasons and totals.
        if (!confirmFlag) {
            if (checkResponse.isOk()) {
                // abandonVoExt is still null when no pre-invoice block happened, so it is built
                // from the check response as it stands.
                if (abandonVoExt == null) {
                    abandonVoExt = new AbandonVoExt();
                    abandonVoExt.setSuccess(checkResponse.getResult().getSuccess());
                    abandonVoExt.setFail(checkResponse.getResult().getFail());
                    abandonVoExt.setBillAbandonReasons(checkResponse.getResult().getCheckResults());
                }
                if (checkResponse.getResult().getSuccessId().size() > 0) {
                    //查询出成功作废的金额信息
                    BillMainQueryRequest queryRequest = new BillMainQueryRequest();
                    queryRequest.setBillIds(new ArrayList<>(checkResponse.getResult().getSuccessId()));
                    Response<List<BillMain>> queryResult = mainClient.queryBills(tenantId, queryRequest);
                    BigDecimal amountWithoutTax = BigDecimal.ZERO;
                    BigDecimal taxAmount = BigDecimal.ZERO;
                    // Sums the untaxed and tax amounts of the bills that are still passing.
                    // Example: bills of 100/13 and 50/6.5 give 150 and 19.5.
                    for (BillMain billMain : queryResult.getResult()) {
                        amountWithoutTax = amountWithoutTax.add(billMain.getAmountWithoutTax());
                        taxAmount = taxAmount.add(billMain.getTaxAmount());
                    }
                    abandonVoExt.setTotalAmount(amountWithoutTax);
                    abandonVoExt.setTotalTaxAmount(taxAmount);
                }
                return com.calnelor.xplatframework.model.Response.ok(checkResponse.getMessage(), abandonVoExt);
            } else {
                return com.calnelor.xplatframework.model.Response.failed(checkResponse.getMessage());
            }
        } else {
            // Confirm mode: a failed check stops the flow before any pre-invoice is deleted.
            if (!checkResponse.isOk()) {
                return com.calnelor.xplatframework.model.Response.failed(checkResponse.getMessage());
            }

            AbandonVo result = checkResponse.getResult();
            Set<Long> successId = result.getSuccessId();
            //如果主表校验没有成功之后的业务单信息，直接返回客户端提示
            if (CollectionUtils.isEmpty(successId)) {
                return com.calnelor.xplatframework.model.Response.failed("无可作废的业务单!");
            }
            //使用获取每个发票生成的预制发票批次号
            List<Long> list = new ArrayList<>(successId);
            // Looks up the pre-invoice batch numbers created for these bills, so their
            // pre-invoices can be deleted before the bills are abandoned.
            Response<BillAbandonBatchVo> batchVoResponse = itemClient.queryAbandonBatchNo(tenantId, list);

            BillAbandonBatchVo responseResult = batchVoResponse.getResult();
            if (Objects.nonNull(responseResult)) {
                //删除预制发票
                if (!CollectionUtils.isEmpty(responseResult.getBatchNos())) {
                    com.calnelor.xplatframework.model.Response response = operationAdapterService.delPreInvoiceByBatchNos(responseResult.getBatchNos());
                    log.info("作废预制发票");
                    // Only the Fail code stops the abandon; any other code lets it go on.
                    if (com.calnelor.xplatframework.model.Response.Fail.equals(response.getCode())) {
                        return com.calnelor.xplatframework.model.Response.failed("预制发票删除失败,无法继续作废!");
                    }
                }
            }

            //可以进行作废操作
            BillAbandonRequest abandonRequest = new BillAbandonRequest();
            abandonRequest.setUserInfo(userInfo);
            abandonRequest.setBillIds(list);
            log.info("作废业务单");
            Response<AbandonVo> response = updateClient.abandonBill(tenantId, abandonRequest);
            boolean ok = response.isOk();
            // Messages go only to the ids the abandon call reports as succeeded, and those bills
            // are re-queried for the header fields.
            if (ok && Objects.nonNull(response.getResult())) {
                Set<Long> billIds = response.getResult().getSuccessId();
                if (!CollectionUtils.isEmpty(billIds)) {
                    BillMainQueryRequest queryRequest = new BillMainQueryRequest();
                    queryRequest.setBillIds(new ArrayList<>(billIds));
                    Response<List<BillMain>> queryResult = mainClient.queryBills(tenantId, queryRequest);
                    //需要同步下发信息

                    AbandonExecutor.submit(() ->
                            queryResult.getResult().forEach(m -> {
                                try {
                                    // The payload holds one main entry with the bill number and a
                                    // success remark, plus an empty items list; the request's desc
                                    // is sent as the abandon remark header.
                                    Map sendMap = Maps.newHashMap();
                                    List<Map> mainMaps = Lists.newArrayList();
                                    List<Map> itemMaps = Lists.newArrayList();
                                    Map mainMap = Maps.newHashMap();
                                    mainMap.put("salesbillNo", m.getBillNo());
                                    mainMap.put("processRemark", "作废成功");
                                    mainMaps.add(mainMap);
                                    sendMap.put("main", mainMaps);
                                    sendMap.put("items", itemMaps);
                                    String remark = JsonUtils.writeObjectToFastJson(sendMap);
                                    log.info("adapter下发业务单");
                                    operationAdapterService.sendBillMessage(remark, headers(info, m, request.getDesc()),
                                            1);
                                } catch (Exception e) {
                                    log.error("作废业务单同步报错-bill:{}", m.getBillNo(), e);
                                }
                            }));
                }
            }
            // On failure the abandon result is passed back with the message, so the caller can see
            // partial results.
            return ok ? com.calnelor.xplatframework.model.Response.ok(response.getMessage())
                    : com.calnelor.xplatframework.model.Response.from(com.calnelor.xplatframework.model.Response.Fail, response.getMessage(), response.getResult());

        }

    }

    /**
     * Builds the AP pre-check request from all the given bill numbers, using the tax numbers of
     * the single bill passed in.
     */
    private AbandonBillCheckRequest convertRequest(List<String> bizOrderNos, BillMain billMain) {
        AbandonBillCheckRequest abandonBillCheckRequest = new AbandonBillCheckRequest();
        abandonBillCheckRequest.setSalesbillNos(bizOrderNos);
        abandonBillCheckRequest.setSellerTaxNo(billMain.getSellerTaxNo());
        abandonBillCheckRequest.setPurchaserTaxNo(billMain.getPurchaserTaxNo());
        log.info("abandonBillCheckRequest {}", JsonUtils.writeObjectToFastJson(abandonBillCheckRequest));
        return abandonBillCheckRequest;
    }

    public String adapterName() {
        return "abandonBill";
    }

    /**
     * Builds the message headers for one abandoned bill from the bill's own fields and the current
     * user; status is always "0".
     */
    private Map headers(UserInfo userInfo, BillMain main, String abandonRemark) {
        Map headers = new HashMap<>();
        headers.put("systemOrig", main.getSystemOrig());
        headers.put("status", "0");
        // customNo is set only when extendJson holds a non-null customerNo; otherwise the key is
        // left out.
        if(!CollectionUtils.isEmpty(main.getExtendJson()) && (main.getExtendJson().get("customerNo") != null)){
            headers.put("customNo", main.getExtendJson().get("customerNo"));
        }
        headers.put("groupId", userInfo.getGroupId());
        headers.put("orgId", userInfo.getOrgId());
        headers.put("orgCode", userInfo.getOrgCode());
        headers.put("userId", userInfo.getUserId());
        headers.put("userName", userInfo.getUserName());
        headers.put("mobile", userInfo.getMobile());
        headers.put("businessBillType", main.getBusinessBillType());
        headers.put("abandonRemark", abandonRemark);
        headers.put("businessNo", main.getBillNo());
        headers.put("sellerTaxNo", main.getSellerTaxNo());
        headers.put("purchaserTaxNo", main.getPurchaserTaxNo());
        return headers;
    }

    /**
     * Returns a stateful filter that lets through only the first element for each key, since
     * putIfAbsent returns null only on first sight. Each call has its own seen map, so use one
     * predicate per stream; ConcurrentHashMap rejects null keys.
     */
    static <T> Predicate<T> distinctByKey(Function<? super T, ?> keyExtractor) {
        Map<Object, Boolean> seen = new ConcurrentHashMap<>();
        return t -> seen.putIfAbsent(keyExtractor.apply(t), Boolean.TRUE) == null;
    }

    /**
     * Returns null when the request or its conditions are missing; otherwise it sets the user role
     * and selection filters on the request's own conditions object.
     */
    public static BillSearchModel getSearchCondition(BillRequest billRequest, String role) {
        if (null == billRequest || null == billRequest.getConditions()) {
            return null;
        }

        BillSearchModel billSearchModel = billRequest.getConditions();
        // The AR role searches as seller; every other role, including an unknown one, searches as
        // purchaser.
        billSearchModel.setUserRole(BusinessBillType.AR.value().equals(role) ? UserRole.SELLER.value() : UserRole.PURCHASER.value());
        List<SearchFilter> searchFilters = Lists.newArrayList();
        SearchFilter searchFilter = null;
        // In partial selection, the ids listed in includes are matched; an empty includes list
        // adds no id filter, so the search falls back to the conditions alone.
        if (!billRequest.getIsAllSelected()) {
            List<Long> includes = billRequest.getIncludes();
            if (!CollectionUtils.isEmpty(includes)) {
                searchFilter = new SearchFilter();
                searchFilter.setFieldName("id");
                searchFilter.setValue(includes);
                searchFilter.setFieldQueryType(Operator.checkbox);
                searchFilter.setVirtual(FieldSource.main.value());
                searchFilter.setFieldGroupIndex(0);
            }
        } else {
            // With select-all, the excluded ids are filtered out and the page size is raised to
            // 10000 so the whole matching set is returned.
            List<Long> excludes = billRequest.getExcludes();
            if (!CollectionUtils.isEmpty(excludes)) {
                searchFilter = new SearchFilter();
                searchFilter.setFieldName("id");
                searchFilter.setValue(excludes);
                searchFilter.setFieldQueryType(Operator.not_in);
                searchFilter.setVirtual(FieldSource.main.value());
                searchFilter.setFieldGroupIndex(0);
            }
            billSearchModel.setPageSize(10000);
        }
        if (searchFilter != null) {
            searchFilters.add(searchFilter);
        }

        // The id filter, or an empty list when there is none, is wrapped as a single group and
        // merged with the groups the caller already sent.
        List<List<SearchFilter>> groups = EsPageQueryUtils.mergeGroups(billSearchModel.getGroups(),
                Arrays.asList(searchFilters));

        //如果有权限分类，需要增加权限
        if (!CollectionUtils.isEmpty(billSearchModel.getSysOrgIdList())) {
            // When org ids are present, a sysOrgId filter typed as Integer is merged in as one
            // more group on top of the selection groups.
            SearchFilter sysOrgIdFilter = new SearchFilter("sysOrgId", billSearchModel.getSysOrgIdList(), Operator.checkbox);
            sysOrgIdFilter.setClazz(Integer.class);
            List<SearchFilter> authGroup = Lists.newArrayList();
            authGroup.add(sysOrgIdFilter);
            List<List<SearchFilter>> finalgroups = EsPageQueryUtils.mergeGroups( groups,
                    Arrays.asList(authGroup));
            billSearchModel.setGroups(finalgroups);
        } else {
            billSearchModel.setGroups(groups);
        }
        return billSearchModel;
    }
}

/*
 * Turns grouped sales-bill details into pre-invoice split requests, checks them, and submits them
 * in one call to the bill adapter service for splitting and invoice issuing. process first sorts
 * each group's bills and mapped items into merge and non-merge maps keyed by batch number. It then
 * builds one request per group and runs convertImmediate on each request's items, which checks tax
 * codes and preferential policies and adjusts item fields according to the tax invoice source. All
 * requests in one call must share a single non-empty tax invoice source, and each batch number may
 * appear in only one group. Any exception inside the main try block is caught, rolls back the bill
 * status of every input batch, and yields a failure response.
 */
package com.calnelor.adapter.component.merge;

import com.google.common.collect.Lists;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.mapstruct.SellerBillInfoMapper;
import com.calnelor.adapter.mapstruct.SellerBillItemMapper;
import com.calnelor.invoice.transfer.TransferHelper;
import com.calnelor.invoice.transfer.enums.ImmediateCAndREnum;
import com.calnelor.invoice.transfer.enums.TaxPreConEnum;
import com.calnelor.phoenix.bill.client.api.adapter.BillAdapterService;
import com.calnelor.phoenix.bill.client.api.adapter.model.SplitGroup;
import com.calnelor.phoenix.bill.client.enums.BillMergeType;
import com.calnelor.phoenix.bill.client.model.MakeOutInvoiceResponse;
import com.calnelor.phoenix.bill.client.model.MakeoutInvoiceRequest;
import com.calnelor.phoenix.bill.client.model.OrdSalesbillDetailVO;
import com.calnelor.phoenix.bill.client.model.OrdSalesbillItemVO;
import com.calnelor.phoenix.bill.client.model.OrdSalesbillVO;
import com.calnelor.phoenix.esutils.bean.SearchSort;
import com.calnelor.receipt.api.BillUpdateApi;
import com.calnelor.receipt.vo.response.Response;
import com.calnelor.seller.enums.InvoiceType;
import com.calnelor.seller.enums.SplitType;
import com.calnelor.seller.invoice.client.model.BillInfo;
import com.calnelor.seller.invoice.client.model.BillItem;
import com.calnelor.seller.invoice.client.model.SplitPreInvoiceRequest;
import com.calnelor.seller.invoice.client.model.SplitPreInvoiceResponse;
import com.calnelor.xplatframework.apimodel.AsyncModel;
import com.calnelor.xplatframework.apimodel.BaseAsyncResponse;
import com.calnelor.xplatframework.apimodel.UserInfo;
import com.calnelor.xplatframework.spring.domain.UserInfoHolder;
import com.calnelor.xplatframework.utils.JsonUtils;
import com.calnelor.xplatsecurity.util.CommonTools;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.javatuples.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Inputs arrive untyped in AdapterParams.getParams() and are cast in process, so callers must put
 * values of the expected classes under the expected keys.
 */
@Component
public class ProcessMakeOutInvoiceAdapter implements IAdapter<AdapterParams, Object> {

    private static final Logger log = LoggerFactory.getLogger(ProcessMakeOutInvoiceAdapter.class);

    /**
     * Read from configuration. Only the value 1 makes a successful call return an async model
     * built from the split response's task id. Any other value returns the result of a freshly
     * created BaseAsyncResponse.
     */
    @Value("${bill.new.make.out}")
    private int billNewMakeOut;

    @Autowired
    private BillAdapterService billAdapterService;

    @Autowired
    private UserInfoHolder<com.calnelor.xplatframework.apimodel.UserInfo> userInfoHolder;

    @Autowired
    private SellerBillItemMapper sellerBillItemMapper;

    @Autowired
    private SellerBillInfoMapper sellerBillInfoMapper;

    @Autowired
    private BillUpdateApi billUpdateApi;

    /**
     * Category names accepted inside a 即征即退 preferential policy when the source is "qd". A policy
     * text that contains the marker must also contain at least one of these names, matched by
     * substring.
     */
    private static final List<String> immediateTypeList = Lists.newArrayList("软件产品",
            "资源综合利用产品",
            "管道运输服务",
            "有形动产融资租赁服务",
            "有形动产融资性售后回租服务",
            "新型墙体材料",
            "风力发电产品",
            "光伏发电产品",
            "光伏发电产品",
            "动漫软件产品",
            "飞机维修劳务",
            "黄金",
            "铂金");

    /**
     * Substring marker that switches "qd" items to the category check against immediateTypeList
     * instead of the TransferHelper lookup.
     */
    private static final String immediateDisplayName = "即征即退";

    /**
     * Item type codes that convertImmediate blanks out on items whose source is not "qd". Matching
     * is by exact equality, so "1" does not match "01".
     */
    public static List<String> itemTypeCodeExcludeCpyOrJdcList = Lists.newArrayList("01", "02", "03", "04", "05", "06", "12");


    @Override
    public Object process(final AdapterParams adapterParams) {

        // These casts run before the try block, so a value of the wrong class fails here and
        // propagates to the caller without any rollback.
        Map<String, Object> paramMap = adapterParams.getParams();
        List<SplitGroup> outSplitGroupList = (List<SplitGroup>) paramMap.get("outSplitGroupList");
        MakeoutInvoiceRequest makeoutInvoiceRequest = (MakeoutInvoiceRequest) paramMap.get("makeoutInvoiceRequest");
        Long tmpRuleId = (Long) paramMap.get("tmpRuleId");
        SearchSort sort = (SearchSort) paramMap.get("sort");
        String terminalCode = (String) paramMap.get("terminalCode");
        String terminalName = (String) paramMap.get("terminalName");
        Integer splitType = (Integer) paramMap.get("splitType");
        List<Long> autoMakesalesBillIds = (List<Long>) paramMap.get("autoMakesalesBillIds");

        MakeOutInvoiceResponse makeOutInvoiceResponse = new MakeOutInvoiceResponse();
        BaseAsyncResponse baseAsyncResponse = new BaseAsyncResponse();
        SplitPreInvoiceResponse splitPreInvoiceResponse;
        try {
            // An empty or null group list is rejected inside the try, so it still takes the catch
            // path, which then rolls back an empty batch list.
            if (CollectionUtils.isEmpty(outSplitGroupList)) {
                throw new IllegalArgumentException("无数据拆票.");
            }

            // Default operator name, used when no user is bound to the current context.
            String operatorUser = "系统";
            com.calnelor.xplatframework.apimodel.UserInfo userInfo = userInfoHolder.get();
            log.info("splitAndMakeOutUser:{}", JsonUtils.writeObjectToFastJson(userInfo));
            if (userInfo != null) {
                operatorUser = userInfo.getUserName();
            }

            // 本次批次号
            Set<Long> seenBatchNos = new HashSet<>();
            List<SplitPreInvoiceRequest> splitPreInvoiceRequestList = new ArrayList<>();

            // Per-batch inputs for buildBillInfo. Items are grouped by batch number and split by
            // whether the group's merge type is NONE, and bills are keyed by sales bill id. Groups
            // sharing a batch number would be appended into one list here, but the second loop
            // rejects that case.
            Map<Long, List<BillItem>> noneMergeItems = new HashMap<>();
            Map<Long, List<BillItem>> mergeItems = new HashMap<>();
            Map<Long, BillInfo> noneMergeBill = new HashMap<>();
            Map<Long, BillInfo> mergeBill = new HashMap<>();
            for (SplitGroup splitGroup : outSplitGroupList) {
                List<OrdSalesbillItemVO> itemVOS = splitGroup.getList().stream().map(OrdSalesbillDetailVO::getOrdSalesbillItemVO).collect(Collectors.toList());
                splitGroup.getList().stream().map(OrdSalesbillDetailVO::getOrdSalesbillVO).forEach(x -> noneMergeBill.put(x.getSalesbillId(), sellerBillInfoMapper.mapToBillInfo(x)));

                if (Objects.equals(splitGroup.getMergeType(), BillMergeType.NONE.value())) {
                    splitGroup.getList().stream().map(OrdSalesbillDetailVO::getOrdSalesbillVO).forEach(x -> noneMergeBill.put(x.getSalesbillId(), sellerBillInfoMapper.mapToBillInfo(x)));
                    noneMergeItems.computeIfAbsent(splitGroup.getBatchNo(), k -> new ArrayList<>()).addAll(sellerBillItemMapper.mapToBillItems(itemVOS));
                } else {
                    splitGroup.getList().stream().map(OrdSalesbillDetailVO::getOrdSalesbillVO).forEach(x -> mergeBill.put(x.getSalesbillId(), sellerBillInfoMapper.mapToBillInfo(x)));
                    mergeItems.computeIfAbsent(splitGroup.getBatchNo(), k -> new ArrayList<>()).addAll(sellerBillItemMapper.mapToBillItems(itemVOS));
                }
            }

            // Second pass: builds one SplitPreInvoiceRequest per group, reading the maps filled
            // above.
            for (SplitGroup splitGroup : outSplitGroupList) {
                long batchNo = splitGroup.getBatchNo();
                long ruleId = splitGroup.getRuleId();
                int mergeType = splitGroup.getMergeType();
                // A batch number may belong to only one group. For example, groups with batch
                // numbers 7, 9, 7 fail on the third group, and the catch then rolls back 7, 9 and
                // 7.
                if (seenBatchNos.contains(batchNo)) {
                    throw new IllegalArgumentException("批次号" + batchNo + "不能分批组装.");
                }
                seenBatchNos.add(batchNo);

                SplitPreInvoiceRequest splitPreInvoiceRequest = new SplitPreInvoiceRequest();
                splitPreInvoiceRequest.setAutoMakesalesBillIds(Collections.emptyList());
                splitPreInvoiceRequest.setMergeType(mergeType);
                // A null split type is turned into MANUAL here; other values pass through
                // unchanged.
                splitPreInvoiceRequest.setSplitType(splitTypeCheck(splitType));

                splitPreInvoiceRequest.setBatchNo(batchNo);
                splitPreInvoiceRequest.setTerminalCode(terminalCode);
                splitPreInvoiceRequest.setTerminalName(terminalName);
                splitPreInvoiceRequest.setOperatorUser(operatorUser);

                // buildSplitRule reads the bill built on this line through getBillInfo(), so the
                // bill must be set before the rule.
                splitPreInvoiceRequest.setBillInfo(billAdapterService.buildBillInfo(mergeType, batchNo, noneMergeItems, mergeItems, noneMergeBill, mergeBill, null, null));
                splitPreInvoiceRequest.setSplitRule(billAdapterService.buildSplitRule(ruleId, splitPreInvoiceRequest.getBillInfo()));
                splitPreInvoiceRequest.setAutoMakesalesBillIds(autoMakesalesBillIds);

                // The making reason comes from the group's first detail only. A group with an
                // empty list throws here and goes to rollback.
                OrdSalesbillVO ordSalesbillVO = splitGroup.getList().get(0).getOrdSalesbillVO();
                splitPreInvoiceRequest.setMakingReason(ordSalesbillVO.getMakingReason());
                splitPreInvoiceRequestList.add(splitPreInvoiceRequest);

                List<BillItem> billItems = splitPreInvoiceRequest.getBillInfo().getBillItems();
                // Runs per request, before the cross-request source check below, so an item error
                // is reported ahead of a source mismatch. It changes the BillItem objects of this
                // request's bill in place.
                convertImmediate(splitPreInvoiceRequest.getSplitRule().getTaxInvoiceSource(), billItems, splitPreInvoiceRequest.getBillInfo());
            }

            //若该批按钮提交国税发票来源不一致，提示用户调整后再提交
            List<String> taxInvoiceSources = splitPreInvoiceRequestList.stream()
                    .map(s -> s.getSplitRule().getTaxInvoiceSource())
                    .filter(s -> StringUtils.isNotEmpty(s))
                    .distinct()
                    .collect(Collectors.toList());
            // Empty sources are filtered out first. Sources "qd", "" and "qd" give one distinct
            // value and pass, while "qd" together with any other non-empty value gives two and
            // fails.
            if (taxInvoiceSources.size() > 1) {
                throw new IllegalArgumentException("国税发票来源不一致，请筛选「国税发票来源」或检查「拆票规则」后重试");
            }

            // Only the batch numbers are serialized for logging, not the full requests.
            List<Long> batchNoList = splitPreInvoiceRequestList.stream().map(SplitPreInvoiceRequest::getBatchNo).collect(Collectors.toList());
            String json = JsonUtils.writeObjectToFastJson(batchNoList);

            // When the batch-number JSON exceeds 2000 characters, it is uploaded to object storage
            // under a random UUID name instead of being logged inline. An upload failure is only
            // logged and does not stop the submission.
            if (json.length() > 2000) {
                String random = UUID.randomUUID().toString();
                String filePath = billAdapterService.getSalesSplitRequestDataPath() + random;
                try {
                    log.info("上传拆票请求到oss/minio path:{}", filePath);
                    String key = billAdapterService.putFileToOss(json, filePath);
                    log.info("splitPreInvoiceRequestList params batchNo:{},生成的key:{}", random, key);
                } catch (Exception e) {
                    log.error("上传拆票请求到oss/minio异常", e);
                }
            } else {
                log.info("splitPreInvoiceRequestList params batchNo:{}", json);
            }

            // Single call that submits all requests; any exception it throws is handled below in
            // the same way as a validation error.
            splitPreInvoiceResponse = billAdapterService.splitAndMakeOut(splitPreInvoiceRequestList);

        } catch (Exception e) {
            // Every exception from the try block ends here, whether from validation, map building
            // or submission; the original message starts the tip text.
            log.error("预制发票消息发送失败：" + e.getMessage(), e);
            StringBuilder msgTips = new StringBuilder();
            msgTips.append(e.getMessage());

            //执行回滚
            List<Long> rollbackBatchNos = CollectionUtils.emptyIfNull(outSplitGroupList).stream().map(SplitGroup::getBatchNo).collect(Collectors.toList());
            log.info("预制发票消息发送失败!batchNo:{} 执行回滚! ", rollbackBatchNos);
            Response response = billUpdateApi.afterPreInvDeleteBillStatus(adapterParams.getTenantId(), rollbackBatchNos);
            // The rollback outcome is appended to the exception message so the caller sees both. A
            // failed rollback is only reported and logged, not retried.
            if (response.isOk()) {
                msgTips.append(String.format("预制发票消息发送失败!batchNo:%s 已经回滚! ", rollbackBatchNos));
            } else {
                log.info("预制发票消息发送失败!回滚批次号失败,需要人工处理,response:{},batchNo:{}", response.getMessage(), rollbackBatchNos);
                msgTips.append(String.format("预制发票消息发送失败!回滚批次号失败,需要人工处理.batchNo:%s ", rollbackBatchNos));
            }
            makeOutInvoiceResponse.setCode(com.calnelor.xplatframework.model.Response.Fail);
            makeOutInvoiceResponse.setMessage(msgTips.toString());
            return makeOutInvoiceResponse;
        }

        makeOutInvoiceResponse.setCode(com.calnelor.xplatframework.model.Response.OK);
        makeOutInvoiceResponse.setMessage("开票消息已发出.");

        // Result depends on the billNewMakeOut switch; code and message are the same either way.
        if (billNewMakeOut == 1) {
            AsyncModel asyncModel = billAdapterService.createAsyncModel(splitPreInvoiceResponse.getTaskId());
            makeOutInvoiceResponse.setResult(asyncModel);
        } else {
            makeOutInvoiceResponse.setResult(baseAsyncResponse.getResult());
        }
        log.info("makeOutResponse:" + makeOutInvoiceResponse);
        return makeOutInvoiceResponse;
    }


    /**
     * 开票前校验明细的税收分类编码和优惠政策，并按国税发票来源修正明细的优惠政策与商品类型，
     * 非全电时还校验购销方的地址、电话、银行、账号是否填写。
     *
     * @param taxInvoiceSource
     * @param billItems
     * @param billInfo
     * @throws IllegalArgumentException
     */
    public void convertImmediate(String taxInvoiceSource, List<BillItem> billItems, BillInfo billInfo) throws IllegalArgumentException {
        //对税务分类编码的必填校验
        billItems.forEach(billItem -> {
            // Items are checked in order, and the first failing item throws, so later items are
            // skipped while earlier ones keep any changes already made.
            String goodsTaxNo = billItem.getGoodsTaxNo();
            if (StringUtils.isEmpty(goodsTaxNo)) {
                throw new IllegalArgumentException("业务单号:【 " + billItem.getSalesbillNo() + "】明细，税收分类编码,不能为空，请补全之后再执行开票操作.");
            }
            // The "qd" branch only validates policy text and clears the KCP type code. It does not
            // rewrite the policy fields or check bank and address fields.
            if ("qd".equals(taxInvoiceSource)) {
                // Example: "即征即退软件产品" contains both the marker and "软件产品", so it passes. "即征即退"
                // alone has the marker but no category and is rejected.
                if (StringUtils.isNotEmpty(billItem.getTaxPreCon()) && billItem.getTaxPreCon().contains(immediateDisplayName)) {
                    boolean anyMatch = immediateTypeList.stream().anyMatch(it -> billItem.getTaxPreCon().contains(it));
                    if (!anyMatch) {
                        throw new IllegalArgumentException("您当前选择的单据缺少优惠政策-即征即退类型（全电）内容，请修改后重新开票");
                    }
                } else {
                    // Without the marker, the policy text and tax rate must map to a known policy
                    // through TransferHelper; an empty Optional rejects the item.
                    Optional<Pair<TaxPreConEnum, ImmediateCAndREnum>> optional = TransferHelper.transferEInvoicePreInfo(billItem.getTaxPreCon(), new BigDecimal(billItem.getTaxRate()));
                    if (!optional.isPresent()) {
                        throw new IllegalArgumentException("您当前选择的单据优惠政策内容错误，请修改后重新开票");
                    }
                }

                // For "qd", only the type code KCP is blanked.
                if (StringUtils.isNotEmpty(billItem.getItemTypeCode()) && "KCP".equals(billItem.getItemTypeCode())) {
                    billItem.setItemTypeCode("");
                }
            } else {
                // For other sources, an unmapped policy is left as it is rather than rejected. A
                // mapped policy overwrites the policy text, policy flag and zero-tax code with the
                // enum's values.
                Optional<Pair<TaxPreConEnum, ImmediateCAndREnum>> optional = TransferHelper.transferEInvoicePreInfo(billItem.getTaxPreCon(), new BigDecimal(billItem.getTaxRate()));
                optional.ifPresent(op -> {
                    TaxPreConEnum preConEnum = op.getValue0();
                    if (preConEnum != null) {
                        billItem.setTaxPreCon(preConEnum.getTaxPreCon());
                        billItem.setTaxPre(preConEnum.getTaxPre());
                        billItem.setZeroTax(preConEnum.getZeroTaxCode());
                    }
                });
                if (StringUtils.isNotEmpty(billItem.getItemTypeCode()) && itemTypeCodeExcludeCpyOrJdcList.contains(billItem.getItemTypeCode())) {
                    billItem.setItemTypeCode("");
                }

                //如果开票方式为`税控`、发票类型`专票`、`全电专票`，购销方信息需要校验地址、电话、银行、账号是否为空
                if ((CommonTools.isEmpty(billInfo.getSellerBankName())
                        || CommonTools.isEmpty(billInfo.getSellerBankAccount())
                        || CommonTools.isEmpty(billInfo.getSellerAddress())
                        || CommonTools.isEmpty(billInfo.getPurchaserBankName())
                        || CommonTools.isEmpty(billInfo.getPurchaserBankAccount())
                        || CommonTools.isEmpty(billInfo.getPurchaserAddress()))
                        && StringUtils.equalsAny(billInfo.getInvoiceType()
                        , InvoiceType.SPECIAL.value(), InvoiceType.SPECIAL_ELECTRONIC.value())) {
                    throw new IllegalArgumentException("开票方式为税控、发票类型为专票、购销方 地址、电话、银行、账号需要全部填写");
                }

                //如果是开票方式为“税控”,销方 地址、电话、银行、账号需要全部填写
                if (CommonTools.isEmpty(billInfo.getSellerBankName())
                        || CommonTools.isEmpty(billInfo.getSellerBankAccount())
                        || CommonTools.isEmpty(billInfo.getSellerAddress())) {
                    throw new IllegalArgumentException("开票方式为税控,销方 地址、电话、银行、账号需要全部填写");
                }
            }
        });
    }


    /**
     * Example: null gives SplitType.MANUAL.value(), and a type other than MANUAL is returned
     * unchanged.
     */
    public static Integer splitTypeCheck(Integer type) {
        if (Objects.isNull(type) || SplitType.MANUAL.value() == type) {
            return SplitType.MANUAL.value();
        } else {
            return type;
        }
    }

    /**
     * Fixed identifier this adapter reports through IAdapter.
     */
    public String adapterName() {
        return "processMakeOutInvoice";
    }
}

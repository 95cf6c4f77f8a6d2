/*
 * Builds a bill-merge request from a configured rule and sends it to the bill service for one
 * group of sales-bill detail rows. process takes the first rule entry from the parameter map, and
 * billMergeParser turns that rule's config items into a BillMergerRuleDTO. processParams then
 * assembles the combine configs, the merge configs and the item ids of each bill, and requestMerge
 * hands the request to billMainClient. Invalid rule content surfaces as IllegalArgumentException
 * from the parse helpers, and process turns it into a Fail code and message on the caller's
 * failResponse object.
 */
package com.calnelor.adapter.component.merge;

import com.alibaba.fastjson.JSON;
import com.calnelor.adapter.core.client.BillMainClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.model.ItemMapping;
import com.calnelor.adapter.model.MainMapping;
import com.calnelor.phoenix.bill.client.model.MakeOutInvoiceResponse;
import com.calnelor.phoenix.bill.client.model.OrdSalesbillDetailVO;
import com.calnelor.receipt.dto.config.CombinationField;
import com.calnelor.receipt.dto.config.CombinationField.FieldType;
import com.calnelor.receipt.enums.FunctionFlag;
import com.calnelor.receipt.vo.CombineConfigParamAssembly;
import com.calnelor.receipt.vo.MergeConfigParamAssembly;
import com.calnelor.receipt.vo.request.BillMergeDetail;
import com.calnelor.receipt.vo.request.BillMergeRequest;
import com.calnelor.seller.config.client.constant.MergeRuleEnum;
import com.calnelor.seller.config.client.constant.SecondMergeRuleEnum;
import com.calnelor.seller.config.client.model.MsConfigBean;
import com.calnelor.seller.config.client.model.MsConfigItemBean;
import com.calnelor.seller.config.client.parse.bean.BillMergerRuleDTO;
import com.calnelor.seller.config.client.parse.impl.BillMergeParser;
import com.calnelor.xplatframework.apimodel.UserInfo;
import com.calnelor.xplatframework.model.Response;
import com.calnelor.xplatframework.spring.domain.UserInfoHolder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class BillMergeAdapter implements IAdapter<AdapterParams, Object> {
    private static final Logger log = LoggerFactory.getLogger(BillMergeAdapter.class);
    @Autowired
    private UserInfoHolder<UserInfo> userInfoHolder;
    /**
     * Receives the finished BillMergeRequest in requestMerge; the value mergeAuto returns is not
     * read here.
     */
    @Autowired
    private BillMainClient billMainClient;
    /**
     * Converts a rule's MsConfigItemBean list into the BillMergerRuleDTO that drives every parse
     * helper below.
     */
    @Autowired
    private BillMergeParser billMergeParser;

    private static final Map<String, Field> voFields = new HashMap<>();

    @Override
    public Object process(AdapterParams adapterParams) {
        // Parameters are fetched by string key and cast without checks, so a value of the wrong
        // type fails here with ClassCastException rather than later.
        Map<String, Object> paramMap = adapterParams.getParams();
        String tenantId = adapterParams.getTenantId();
        Map<List<OrdSalesbillDetailVO>, MsConfigBean> extOutOrdSalesbillDetailVO2CombRuleMap = (Map) paramMap.get("extOutOrdSalesbillDetailVO2CombRuleMap");
        MakeOutInvoiceResponse failResponse = (MakeOutInvoiceResponse)paramMap.get("failResponse");
        Map<String, List<OrdSalesbillDetailVO>> batchKey2OrdSalesbillDetailVOMap = (Map) paramMap.get("batchKey2OrdSalesbillDetailVOMap");
        List outSplitGroupList = (List)paramMap.get("outSplitGroupList");
        Map<String, List<OrdSalesbillDetailVO>> salesBillGroupBySalesNoMap = (Map)paramMap.get("salesBillGroupBySalesNoMap");

        // Only the first entry is processed: with two rule groups in the map, the second is never
        // visited in this call, and which entry counts as first depends on the map implementation.
        // An empty map returns null and leaves failResponse untouched.
        Iterator<Map.Entry<List<OrdSalesbillDetailVO>, MsConfigBean>> iterator = extOutOrdSalesbillDetailVO2CombRuleMap.entrySet().iterator();
        if (iterator.hasNext()) {
            Map.Entry<List<OrdSalesbillDetailVO>, MsConfigBean> ruleEntry = iterator.next();
            MsConfigBean bean = ruleEntry.getValue();
            List<MsConfigItemBean> itemList = bean.getItemList();
            // The cast assumes the parser yields a BillMergerRuleDTO for these items.
            BillMergerRuleDTO billMergerRuleDTO = (BillMergerRuleDTO)this.billMergeParser.parse(itemList);
            log.info("组合标识:{}", billMergerRuleDTO.getAutoAssociationFlag());
            log.info("合并标识:{}", billMergerRuleDTO.getAutoMergeFlag());
            log.debug("MergeRule{}", billMergerRuleDTO.getMergeRule());
            log.info("RuleId{}", billMergerRuleDTO.getRuldId());
            Response response = null;
            List<OrdSalesbillDetailVO> vo = ruleEntry.getKey();

            // Only IllegalArgumentException is caught, which is what every validation in the parse
            // helpers throws. Any other exception, including one from billMainClient, propagates
            // with failResponse unchanged.
            try {
                BillMergeRequest request = this.processParams(billMergerRuleDTO, vo);
                this.requestMerge(tenantId, request);
                // OK is set only after mergeAuto returns without throwing.
                failResponse.setCode(Response.OK);
            } catch (IllegalArgumentException e) {
                failResponse.setCode(Response.Fail);
                failResponse.setMessage(e.getMessage());
            }

            // The same failResponse instance taken from the parameters is mutated and returned, so
            // the caller sees the outcome through either reference.
            return failResponse;
        } else {
            return null;
        }
    }

    public String adapterName() {
        return "salesBillGroup";
    }

    /**
     * Returns one or two merge assemblies. Example: autoMergeFlag true, mergeRule save_price,
     * secondMergeFlag TRUE and SECOND_MERGE_RESULT_NO_NEGATIVE give [KEEP_PRICE with
     * {"negativeRule":n}, NEGATIVE_OFFSET with {"forbidNegative":1}]. With autoMergeFlag false,
     * the result is a single QUANTITY_ADD on item field id.
     */
    private List<MergeConfigParamAssembly> parseMergeConfig(BillMergerRuleDTO billMergerRuleDTO) {
        List<MergeConfigParamAssembly> mergeConfigParamAssemblies = new ArrayList();
        MergeRuleEnum mergeRuleEnum;
        if (billMergerRuleDTO.getAutoMergeFlag()) {
            MergeConfigParamAssembly mergeConfig = new MergeConfigParamAssembly();
            // fieldGroupIndex 0 maps the field through MainMapping as a MAIN field, 1 maps it
            // through ItemMapping as an ITEM field; any other value, or none, aborts the whole
            // request with IllegalArgumentException.
            List<CombinationField> mergeConditions = billMergerRuleDTO.getMergerCondition().stream().map((x) -> {
                CombinationField combinationField = new CombinationField();
                if (x.getFieldGroupIndex() == null) {
                    throw new IllegalArgumentException("组合条件fieldGroupIndex不能为空");
                }
                switch (x.getFieldGroupIndex()) {
                    case 0:
                        combinationField.setField(MainMapping.getField(x.getField()));
                        combinationField.setType(FieldType.MAIN);
                        break;
                    case 1:
                        combinationField.setField(ItemMapping.getField(x.getField()));
                        combinationField.setType(FieldType.ITEM);
                        break;
                    default:
                        log.info("组合条件fieldGroupIndex:[{}],不合法", x.getFieldGroupIndex());
                        throw new IllegalArgumentException("组合条件fieldGroupIndex:[" + x.getFieldGroupIndex() + "] 不合法");
                }

                return combinationField;
            }).collect(Collectors.toList());
            mergeConfig.setConditions(mergeConditions);
            // The rule's value is wrapped as a one-key JSON object, so a value of 1 becomes
            // {"negativeRule":1}.
            Integer negativeRule = billMergerRuleDTO.getNagertiveRule().getvalue();
            String negativeRuleStr = JSON.toJSONString(Collections.singletonMap("negativeRule", negativeRule));
            mergeConfig.setParams(negativeRuleStr);
            mergeRuleEnum = billMergerRuleDTO.getMergeRule();
            // Each of the four handled MergeRuleEnum values maps to a FunctionFlag name, with
            // save_price mapping to KEEP_PRICE. Any other value aborts the whole request.
            switch (mergeRuleEnum) {
                case quantity_add:
                    mergeConfig.setFunctionName(FunctionFlag.QUANTITY_ADD.name());
                    break;
                case quantity_merge_To_One:
                    mergeConfig.setFunctionName(FunctionFlag.QUANTITY_MERGE_TO_ONE.name());
                    break;
                case no_quantity_no_Price:
                    mergeConfig.setFunctionName(FunctionFlag.NO_QUANTITY_NO_PRICE.name());
                    break;
                case save_price:
                    mergeConfig.setFunctionName(FunctionFlag.KEEP_PRICE.name());
                    break;
                default:
                    log.info("不支持的合并规则:[{}]", mergeRuleEnum);
                    throw new IllegalArgumentException("不支持的合并规则:" + mergeRuleEnum);
            }

            mergeConfigParamAssemblies.add(mergeConfig);
            MergeConfigParamAssembly assemblyTwo;
            // Boolean.TRUE.equals treats a null secondMergeFlag as false, so no second assembly is
            // added in that case.
            if (Boolean.TRUE.equals(billMergerRuleDTO.getSecondMergeFlag())) {
                assemblyTwo = new MergeConfigParamAssembly();
                assemblyTwo.setFunctionName(FunctionFlag.NEGATIVE_OFFSET.name());
                // Unlike the first-round conditions, these field names are passed through as
                // given, without translation via MainMapping or ItemMapping.
                List<CombinationField> secondCondition = billMergerRuleDTO.getSecondMergeCondition().stream().map((x) -> {
                    CombinationField combinationField = new CombinationField();
                    combinationField.setField(x.getField());
                    switch (x.getFieldGroupIndex()) {
                        case 0:
                            combinationField.setType(FieldType.MAIN);
                            break;
                        case 1:
                            combinationField.setType(FieldType.ITEM);
                            break;
                        default:
                            log.info("组合条件fieldGroupIndex:[{}],不合法", x.getFieldGroupIndex());
                            throw new IllegalArgumentException("组合条件fieldGroupIndex:[" + x.getFieldGroupIndex() + "] 不合法");
                    }

                    return combinationField;
                }).collect(Collectors.toList());
                assemblyTwo.setConditions(secondCondition);
                SecondMergeRuleEnum secondNagertiveRule = billMergerRuleDTO.getSecondNagertiveRule();
                // A missing second negative rule is rejected before the switch, so the request
                // fails instead of sending a second assembly without a rule.
                if (secondNagertiveRule == null) {
                    throw new IllegalArgumentException("第二次合并条件合并结果是否允许正负为空");
                }

                // Only these two values set params: SECOND_MERGE_RESULT_NEGATIVE sends
                // forbidNegative 0 and SECOND_MERGE_RESULT_NO_NEGATIVE sends 1. For any other
                // value, assemblyTwo is added with params unset.
                switch (secondNagertiveRule) {
                    case SECOND_MERGE_RESULT_NEGATIVE:
                        assemblyTwo.setParams(JSON.toJSONString(Collections.singletonMap("forbidNegative", 0)));
                        break;
                    case SECOND_MERGE_RESULT_NO_NEGATIVE:
                        assemblyTwo.setParams(JSON.toJSONString(Collections.singletonMap("forbidNegative", 1)));
                }

                mergeConfigParamAssemblies.add(assemblyTwo);
            }
        } else {
            // Without auto-merge, rows are grouped only on the item field id with QUANTITY_ADD,
            // and no params or second round are attached.
            MergeConfigParamAssembly mergeConfig = new MergeConfigParamAssembly();
            CombinationField combinationField = new CombinationField();
            combinationField.setField("id");
            combinationField.setType(FieldType.ITEM);
            mergeConfig.setConditions(Collections.singletonList(combinationField));
            mergeConfig.setFunctionName(FunctionFlag.QUANTITY_ADD.name());
            mergeConfigParamAssemblies.add(mergeConfig);
        }

        return mergeConfigParamAssemblies;
    }

    /**
     * Always returns exactly two assemblies: a COMMON_COMBINER first and a ZERO_AMOUNT_COMBINER
     * last.
     */
    private List<CombineConfigParamAssembly> parseCombineConfig(BillMergerRuleDTO billMergerRuleDTO) {
        List<CombineConfigParamAssembly> combineConfigs = new ArrayList();
        // The flag must equal the string "true". Any other value, including null, selects the
        // default billNo and invoiceType conditions.
        if (Objects.equals("true", billMergerRuleDTO.getAutoAssociationFlag())) {
            List<CombinationField> combinationFields = null;
            // With an empty or null association condition list, the COMMON_COMBINER is still added
            // but its conditions stay null.
            if (CollectionUtils.isNotEmpty(billMergerRuleDTO.getAssociationCondition())) {
                combinationFields = billMergerRuleDTO.getAssociationCondition().stream().map((x) -> {
                    if (x.getFieldGroupIndex() == null) {
                        log.info("组合条件fieldGroupIndex不能为空");
                        throw new IllegalArgumentException("组合条件fieldGroupIndex不能为空");
                    } else {
                        CombinationField combinationField = new CombinationField();
                        switch (x.getFieldGroupIndex()) {
                            case 0:
                                combinationField.setField(MainMapping.getField(x.getField()));
                                combinationField.setType(FieldType.MAIN);
                                break;
                            case 1:
                                combinationField.setField(ItemMapping.getField(x.getField()));
                                combinationField.setType(FieldType.ITEM);
                                break;
                            default:
                                log.info("组合条件fieldGroupIndex:[{}],不合法", x.getFieldGroupIndex());
                                throw new IllegalArgumentException("组合条件fieldGroupIndex:[" + x.getFieldGroupIndex() + "] 不合法");
                        }

                        return combinationField;
                    }
                }).collect(Collectors.toList());
            }

            CombineConfigParamAssembly config = new CombineConfigParamAssembly();
            config.setFunctionName("COMMON_COMBINER");
            config.setConditions(combinationFields);
            combineConfigs.add(config);
        } else {
            // A fresh default assembly is taken, so naming it COMMON_COMBINER does not affect the
            // zero-amount one built below.
            CombineConfigParamAssembly noAutoCombine = this.getCombineConfigByBillNoAndInvoiceType();
            noAutoCombine.setFunctionName("COMMON_COMBINER");
            combineConfigs.add(noAutoCombine);
        }

        // Built separately from the first assembly, so setting its name and params here cannot
        // overwrite the entry already in the list.
        CombineConfigParamAssembly zeroCombine = this.getCombineConfigByBillNoAndInvoiceType();
        zeroCombine.setFunctionName("ZERO_AMOUNT_COMBINER");
        // The zero-amount combiner always carries {"allowZeroAmount":2}, whichever branch produced
        // the first combiner.
        zeroCombine.setParams(JSON.toJSONString(Collections.singletonMap("allowZeroAmount", 2)));
        combineConfigs.add(zeroCombine);
        return combineConfigs;
    }

    /**
     * Combine configs are parsed before merge configs, so a bad association condition fails before
     * any merge condition is checked. Both checks finish before any rows are grouped, so no
     * partial request is built.
     */
    private BillMergeRequest processParams(BillMergerRuleDTO billMergerRuleDTO, List<OrdSalesbillDetailVO> vo) {
        BillMergeRequest request = new BillMergeRequest();
        List<CombineConfigParamAssembly> combineConfigParamAssemblies = this.parseCombineConfig(billMergerRuleDTO);
        request.setCombineConfigs(combineConfigParamAssemblies);
        List<MergeConfigParamAssembly> mergeConfigParamAssemblies = this.parseMergeConfig(billMergerRuleDTO);
        request.setMergeConfigs(mergeConfigParamAssemblies);
        // Rows are grouped by their bill id, and each group is reduced to its item ids. Example:
        // rows (bill 7, item 1), (bill 7, item 2) and (bill 9, item 3) give {7:[1,2], 9:[3]}. A
        // row missing its bill VO or item VO fails here with a NullPointerException, which process
        // does not catch.
        HashMap<Long, List<Long>> map = vo.stream().collect(Collectors.groupingBy((x) -> {
            return x.getOrdSalesbillVO().getSalesbillId();
        }, HashMap::new, Collectors.mapping((x) -> {
            return x.getOrdSalesbillItemVO().getSalesbillItemId();
        }, Collectors.toList())));
        List<BillMergeDetail> details = new ArrayList();
        // The map is a HashMap, so the order of bills in details is not defined, while item ids
        // keep their input order within each bill.
        map.forEach((k, v) -> {
            BillMergeDetail detail = new BillMergeDetail();
            detail.setBillId(k);
            detail.setItemIds(v);
            details.add(detail);
        });
        request.setBills(details);
        return request;
    }

    /**
     * Builds a new instance on every call, so each caller can set its own function name and params
     * without sharing state. billNo is matched as a MAIN field and invoiceType as an ITEM_PRIORITY
     * field.
     */
    private CombineConfigParamAssembly getCombineConfigByBillNoAndInvoiceType() {
        CombineConfigParamAssembly combineConfig = new CombineConfigParamAssembly();
        List<CombinationField> combineFields = new ArrayList();
        CombinationField billNo = new CombinationField();
        billNo.setField(MainMapping.getField("billNo"));
        billNo.setType(FieldType.MAIN);
        combineFields.add(billNo);
        CombinationField invoiceType = new CombinationField();
        invoiceType.setField(ItemMapping.getField("invoiceType"));
        invoiceType.setType(FieldType.ITEM_PRIORITY);
        combineFields.add(invoiceType);
        combineConfig.setConditions(combineFields);
        return combineConfig;
    }

    /**
     * Success is signalled only by mergeAuto returning without an exception, because its result is
     * discarded.
     */
    private void requestMerge(String tenantId, BillMergeRequest request) {
        this.billMainClient.mergeAuto(tenantId, request);
    }
}

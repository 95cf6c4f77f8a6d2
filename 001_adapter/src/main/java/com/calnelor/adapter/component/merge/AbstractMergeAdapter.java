/*
 * Turns seller bill-merge rules into merge and combine configuration lists, sends bill details to
 * a merge service and turns its answer into split groups for invoicing. prepareMergeRequest and
 * prepareMergeToolsRequest build requests from parseCombineConfig and parseMergeConfig, with
 * separate paths for tenants listed in the two configured tenant-id lists. A caller runs the
 * request through a supplier passed to requestMerge or batchRequestMerge. Merged and unmerged
 * bills from the response are mapped back to sales-bill VOs, each gets a split rule from
 * BillAdapterService, and each is appended as a SplitGroup to the caller's output list. A null
 * return means success; a failed response is turned into a Fail MakeOutInvoiceResponse.
 */
package com.calnelor.adapter.component.merge;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calnelor.adapter.mapstruct.OrdSalesbillItemVoMapper;
import com.calnelor.adapter.mapstruct.OrdSalesbillVoMapper;
import com.calnelor.adapter.model.ItemMapping;
import com.calnelor.adapter.model.MainMapping;
import com.calnelor.phoenix.bill.client.api.adapter.BillAdapterService;
import com.calnelor.phoenix.bill.client.api.adapter.model.SplitGroup;
import com.calnelor.phoenix.bill.client.enums.BillMergeType;
import com.calnelor.phoenix.bill.client.model.CompanyInfo;
import com.calnelor.phoenix.bill.client.model.MakeOutInvoiceResponse;
import com.calnelor.phoenix.bill.client.model.OrdSalesbillDetailVO;
import com.calnelor.phoenix.bill.client.model.OrdSalesbillItemVO;
import com.calnelor.phoenix.bill.client.model.OrdSalesbillVO;
import com.calnelor.phoenix.file.utils.CommonTools;
import com.calnelor.receipt.dto.config.CombinationField;
import com.calnelor.receipt.dto.config.CombinationField.FieldType;
import com.calnelor.receipt.enums.FunctionFlag;
import com.calnelor.receipt.vo.BillDetail;
import com.calnelor.receipt.vo.BillItem;
import com.calnelor.receipt.vo.CombineConfigParamAssembly;
import com.calnelor.receipt.vo.MergeConfigParamAssembly;
import com.calnelor.receipt.vo.MergeRelationVo;
import com.calnelor.receipt.vo.request.BillMergeDetail;
import com.calnelor.receipt.vo.request.BillMergeRequest;
import com.calnelor.receipt.vo.request.MergeToolsRequest;
import com.calnelor.receipt.vo.response.MergeResponse;
import com.calnelor.receipt.vo.response.Response;
import com.calnelor.seller.config.client.constant.MergeRuleEnum;
import com.calnelor.seller.config.client.constant.NagertiveRuleEnum;
import com.calnelor.seller.config.client.constant.SecondMergeRuleEnum;
import com.calnelor.seller.config.client.parse.BaseRuleBean;
import com.calnelor.seller.config.client.parse.bean.BillMergerRuleDTO;
import com.calnelor.xplatframework.apimodel.UserInfo;
import com.calnelor.xplatframework.spring.domain.UserInfoHolder;
import com.calnelor.xplatsecurity.util.JsonUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

import reactor.util.function.Tuple2;
import reactor.util.function.Tuples;

/**
 * Holds no mutable state of its own beyond injected services and configuration, so one instance
 * can serve concurrent requests as long as the injected collaborators allow it; the only
 * per-request state is the current user read from userInfoHolder and the output list passed in by
 * callers.
 */
public abstract class AbstractMergeAdapter {

    private static final Logger log = LoggerFactory.getLogger(AbstractMergeAdapter.class);

    @Autowired
    private BillAdapterService billAdapterService;

    @Autowired
    private OrdSalesbillVoMapper ordSalesbillVoMapper;

    @Autowired
    private OrdSalesbillItemVoMapper ordSalesbillItemVoMapper;

    @Autowired
    private UserInfoHolder<UserInfo> userInfoHolder;

    /**
     * Comma-separated tenant ids, split by SpEL into a list; membership is an exact element match
     * on the tenant id string, and a listed tenant skips the zero-amount combiners and can use the
     * JIE_SHI_BANG merger.
     */
    @Value("#{'${jieshibang.merge.tenantId:\"\"}'.split(',')}")
    private List<String> jieshibangMergeIds;

    /**
     * Comma-separated tenant ids for the NTOONE combine path and XUFUJI_MERGER path;
     * setXufujiExt25 matches it against the seller group id turned into a string.
     */
    @Value("#{'${xufuji.merge.tenantId:\"\"}'.split(',')}")
    private List<String> xufujiMergeIds;

    /**
     * Tested with String.contains(salesbillType), so this is a substring test: a value holding
     * several bill types matches any one of them, and any substring of it also matches.
     */
    @Value("${xufuji.merge.special.salesbillType: SAP单据}")
    private String specialSalesbillType;

    @Value("${jieshibang.merge.special.salesbillType:应收单}")
    private String jieshibang_specialSalesbillType;

    /**
     * Tenant group ids whose users get the NEGATIVE_TO_EXCLUDED_DISCOUNT merge function in
     * parseMergeConfig; matched against the group id of the user in userInfoHolder.
     */
    @Value("#{'${receipt.merge.to-outer.tenant: 0}'.split(',')}")
    private List<Long> mergeToOuterTenantIds;

    /**
     * Fallback invoice bound in xufujiSpecialComb, used only when the rule leaves a bound empty
     * and the company quota is null or zero.
     */
    private static final String defaultAmount = "999999.99";

    /**
     * Public and static so callers outside this class can resolve the invoice type the same way
     * before asking for a split rule.
     */
    public static String getInvoiceType(OrdSalesbillDetailVO ordSalesbillDetailVO) {
        final OrdSalesbillVO ordSalesbillVO = ordSalesbillDetailVO.getOrdSalesbillVO();
        final OrdSalesbillItemVO ordSalesbillItemVO = ordSalesbillDetailVO.getOrdSalesbillItemVO();
        // The item-level value wins; a blank item value (null, empty or whitespace) falls back to
        // the bill's value, so item "" with bill "s" yields "s".
        String invoiceType = StringUtils.isBlank(ordSalesbillItemVO.getInvoiceType()) ? ordSalesbillVO.getInvoiceType() : ordSalesbillItemVO.getInvoiceType();
        return invoiceType;
    }

    /**
     * 合并rule, 转成pheonix合并configs
     */
    protected List<MergeConfigParamAssembly> parseMergeConfig(BillMergerRuleDTO billMergerRuleDTO) {
        // Returns configs in the order the merge service must apply them: the main merge config is
        // always first, and an optional second entry (negative-to-discount, second merge or
        // offset) follows. When auto merge is off a single pass-through config is returned
        // instead.
        List<MergeConfigParamAssembly> mergeConfigParamAssemblies = new ArrayList<>();
        if (billMergerRuleDTO.getAutoMergeFlag()) {
            MergeConfigParamAssembly mergeConfig = new MergeConfigParamAssembly();
            mergeConfig.setIsMergeFlag(1);
            // Present-merge flag is 1 only for Boolean.TRUE; null and false both give 0.
            mergeConfig.setPgMergeFlag(Optional
                    .ofNullable(billMergerRuleDTO.getPresentMergeFlag()).filter(r -> r).isPresent() ? 1 : 0);
            // Each rule condition becomes a merge key; group index 0 maps to a bill-level field
            // and 1 to an item-level field, and any other index aborts the whole parse with
            // IllegalArgumentException.
            List<CombinationField> mergeConditions = billMergerRuleDTO.getMergerCondition().stream().map(x -> {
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
            }).collect(Collectors.toList());
            mergeConfig.setConditions(mergeConditions);

            MergeRuleEnum mergeRule = billMergerRuleDTO.getMergeRule();
            // The rule enum is translated to a function name; an unsupported rule throws before
            // any config is returned, so callers get either a full list or an exception.
            switch (mergeRule) {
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
                    log.info("不支持的合并规则:[{}]", mergeRule);
                    throw new IllegalArgumentException("不支持的合并规则:" + mergeRule);
            }
            mergeConfigParamAssemblies.add(mergeConfig);

            Integer negativeRule = billMergerRuleDTO.getNagertiveRule().getvalue();

            UserInfo userInfo = userInfoHolder.get();
            // Tenants on the to-outer list replace the function chosen above with
            // NEGATIVE_TO_EXCLUDED_DISCOUNT and move the chosen rule into params under mergeRule,
            // with negativeRule fixed to POSITIVE_NEGATIVE_MERGE; for example save_price gives
            // params {"mergeRule":"KEEP_PRICE","negativeRule":"POSITIVE_NEGATIVE_MERGE"}.
            if (Objects.nonNull(userInfo) && mergeToOuterTenantIds.contains(userInfo.getGroupId())) {
                log.info("mergeToOuterLogic");
                mergeConfig.setFunctionName("NEGATIVE_TO_EXCLUDED_DISCOUNT");
                Map<String, Object> map = Maps.newHashMap();
                switch (mergeRule) {
                    case quantity_add:
                        map.put("mergeRule", FunctionFlag.QUANTITY_ADD.name());
                        break;
                    case quantity_merge_To_One:
                        map.put("mergeRule", FunctionFlag.QUANTITY_MERGE_TO_ONE.name());
                        break;
                    case no_quantity_no_Price:
                        map.put("mergeRule", FunctionFlag.NO_QUANTITY_NO_PRICE.name());
                        break;
                    case save_price:
                        map.put("mergeRule", FunctionFlag.KEEP_PRICE.name());
                        break;
                    default:
                        log.info("不支持的合并规则:[{}]", mergeRule);
                        throw new IllegalArgumentException("不支持的合并规则:" + mergeRule);
                }
                map.put("negativeRule", "POSITIVE_NEGATIVE_MERGE");
                mergeConfig.setParams(JSON.toJSONString(map));
                // 二次合并? 需要生成conifg用作后期组合
                if (Objects.nonNull(billMergerRuleDTO.getSecondMergeFlag()) && billMergerRuleDTO.getSecondMergeFlag()) {
                    // 一定是负数组合
                    MergeConfigParamAssembly offsetConfig = buildOffsetConfig(billMergerRuleDTO);
                    // In this branch the second merge is always expressed as a NEGATIVE_OFFSET
                    // config built from the second-merge conditions, whatever the main negative
                    // rule is.
                    mergeConfigParamAssemblies.add(offsetConfig);
                }
            } else {
                log.info("beforeMergeConfigLogic");
                // When the negative rule is the outer-discount value, the main config gets no
                // params and a separate NEGATIVE_TO_OUTER_DISCOUNT config is appended after it;
                // otherwise the raw rule value is passed as negativeRule in the main config's
                // params.
                if (Objects.nonNull(negativeRule) && negativeRule == NagertiveRuleEnum.negative_to_outer_discount.getvalue().intValue()) {
                    // 负数转入折扣
                    MergeConfigParamAssembly negativeDiscountConfig = new MergeConfigParamAssembly();
                    negativeDiscountConfig.setFunctionName(FunctionFlag.NEGATIVE_TO_OUTER_DISCOUNT.name());
                    mergeConfigParamAssemblies.add(negativeDiscountConfig);
                } else {
                    mergeConfig.setParams(JSON.toJSONString(
                            Collections.singletonMap("negativeRule", negativeRule)));
                }
                // A second merge is only built when positive and negative lines are allowed to
                // merge; so with the outer-discount rule plus a second merge the list can hold
                // three configs: main, NEGATIVE_TO_OUTER_DISCOUNT, then the second merge.
                if (!Objects.equals(NagertiveRuleEnum.positive_negative_not_merge, billMergerRuleDTO.getNagertiveRule())) {
                    // 二次合并? 需要生成conifg用作后期组合
                    if (Boolean.TRUE.equals(billMergerRuleDTO.getSecondMergeFlag())) {
                        MergeConfigParamAssembly assemblyTwo = new MergeConfigParamAssembly();
                        MergeRuleEnum secondMergeRule = billMergerRuleDTO.getSecondMergeRule();
                        // Same rule-to-function mapping as the main merge, applied to the
                        // second-merge rule; unsupported values throw.
                        switch (secondMergeRule) {
                            case quantity_add:
                                assemblyTwo.setFunctionName(FunctionFlag.QUANTITY_ADD.name());
                                break;
                            case quantity_merge_To_One:
                                assemblyTwo.setFunctionName(FunctionFlag.QUANTITY_MERGE_TO_ONE.name());
                                break;
                            case no_quantity_no_Price:
                                assemblyTwo.setFunctionName(FunctionFlag.NO_QUANTITY_NO_PRICE.name());
                                break;
                            case save_price:
                                assemblyTwo.setFunctionName(FunctionFlag.KEEP_PRICE.name());
                                break;
                            default:
                                log.info("二次合并不支持的合并规则:[{}]", secondMergeRule);
                                throw new IllegalArgumentException("不支持的二次合并规则:" + secondMergeRule);
                        }
                        List<CombinationField> secondCondition = billMergerRuleDTO.getSecondMergeCondition().stream().map(x -> {
                            CombinationField combinationField = new CombinationField();
                            switch (x.getFieldGroupIndex()) {
                                case 0:
                                    combinationField.setType(FieldType.MAIN);
                                    combinationField.setField(MainMapping.getField(x.getField()));
                                    break;
                                case 1:
                                    combinationField.setType(FieldType.ITEM);
                                    combinationField.setField(ItemMapping.getField(x.getField()));
                                    break;
                                default:
                                    log.info("组合条件fieldGroupIndex:[{}],不合法", x.getFieldGroupIndex());
                                    throw new IllegalArgumentException("组合条件fieldGroupIndex:[" + x.getFieldGroupIndex() + "] 不合法");
                            }
                            return combinationField;
                        }).collect(Collectors.toList());
                        assemblyTwo.setConditions(secondCondition);

                        SecondMergeRuleEnum secondNagertiveRule = billMergerRuleDTO.getSecondNagertiveRule();
                        // A missing second negative rule is rejected here, so the default branch
                        // of the switch below is only reached by other enum values.
                        if (secondNagertiveRule == null) {
                            throw new IllegalArgumentException("第二次合并条件合并结果是否允许正负为空");
                        }
                        // negativeRule is always 0 for the second pass; forbidNegative is 0 when
                        // the merged result may be negative and 1 when it may not, giving for
                        // example {"negativeRule":0,"forbidNegative":1}.
                        Map<String, Integer> forbidNegative = new HashMap<>();
                        forbidNegative.put("negativeRule", 0);
                        switch (secondNagertiveRule) {
                            case SECOND_MERGE_RESULT_NEGATIVE:
                                forbidNegative.put("forbidNegative", 0);
                                break;
                            case SECOND_MERGE_RESULT_NO_NEGATIVE:
                                forbidNegative.put("forbidNegative", 1);
                                break;
                            default:
                                log.info("二次合并的正负合并规则为空，默认允许为负");
                        }
                        assemblyTwo.setParams(JSON.toJSONString(forbidNegative));
                        mergeConfigParamAssemblies.add(assemblyTwo);
                    }
                }
            }
        } else {
            // 合并配置, 不合并, 存入中台
            MergeConfigParamAssembly mergeConfig = new MergeConfigParamAssembly();
            // 按照保留原则, itemId相同的设置为保留原则
            final CombinationField combinationField = new CombinationField();
            // Keying on the item id alone means an item only groups with items sharing that id, so
            // with isMergeFlag 0 the lines reach the merge service as they are while still going
            // through it.
            combinationField.setField("id");
            combinationField.setType(CombinationField.FieldType.ITEM);
            mergeConfig.setConditions(Collections.singletonList(combinationField));
            // 数量累加
            mergeConfig.setFunctionName(FunctionFlag.QUANTITY_ADD.name());
            mergeConfig.setPgMergeFlag(Optional
                    .ofNullable(billMergerRuleDTO.getPresentMergeFlag()).filter(r -> r).isPresent() ? 1 : 0);
            mergeConfig.setIsMergeFlag(0);
            mergeConfigParamAssemblies.add(mergeConfig);
        }
        return mergeConfigParamAssemblies;
    }

    /**
     * Builds the NEGATIVE_OFFSET config used for the second merge of to-outer tenants; unlike the
     * other condition mappers, group index 0 is bill-level and every other index, including values
     * above 1, is treated as item-level instead of throwing.
     */
    private MergeConfigParamAssembly buildOffsetConfig(BillMergerRuleDTO billMergerRuleDTO) {
        MergeConfigParamAssembly offsetConfig = new MergeConfigParamAssembly();
        List<CombinationField> secondCondition = billMergerRuleDTO.getSecondMergeCondition().stream().map(x -> {
            CombinationField combinationField = new CombinationField();
            if (x.getFieldGroupIndex().equals(0)) {
                combinationField.setType(FieldType.MAIN);
                combinationField.setField(MainMapping.getField(x.getField()));
            } else {
                combinationField.setType(FieldType.ITEM);
                combinationField.setField(ItemMapping.getField(x.getField()));
            }
            return combinationField;
        }).collect(Collectors.toList());
        offsetConfig.setConditions(secondCondition);
        offsetConfig.setFunctionName(FunctionFlag.NEGATIVE_OFFSET.name());
        Map<String, Object> map = Maps.newHashMap();
        // forbidNegative is ALLOW only for SECOND_MERGE_RESULT_NEGATIVE; a null or any other
        // second negative rule yields FORBID.
        if (SecondMergeRuleEnum.SECOND_MERGE_RESULT_NEGATIVE.equals(billMergerRuleDTO.getSecondNagertiveRule())) {
            map.put("forbidNegative", "ALLOW");
        } else {
            // 不允许负数合并
            map.put("forbidNegative", "FORBID");
        }
        MergeRuleEnum mergeRule = billMergerRuleDTO.getSecondMergeRule();
        switch (mergeRule) {
            case quantity_add:
                map.put("mergeRule", FunctionFlag.QUANTITY_ADD.name());
                break;
            case quantity_merge_To_One:
                map.put("mergeRule", FunctionFlag.QUANTITY_MERGE_TO_ONE.name());
                break;
            case no_quantity_no_Price:
                map.put("mergeRule", FunctionFlag.NO_QUANTITY_NO_PRICE.name());
                break;
            case save_price:
                map.put("mergeRule", FunctionFlag.KEEP_PRICE.name());
                break;
            default:
                log.info("不支持的合并规则:[{}]", mergeRule);
                throw new IllegalArgumentException("不支持的合并规则:" + mergeRule);
        }
        // The offset always runs in positive/negative merge mode, and the second-merge rule goes
        // in as mergeRule, so save_price as second rule gives mergeRule KEEP_PRICE.
        map.put("negativeRule", "POSITIVE_NEGATIVE_MERGE");
        offsetConfig.setParams(JSON.toJSONString(map));
        return offsetConfig;
    }

    /**
     * rule转pheonix组合configs
     */
    protected List<CombineConfigParamAssembly> parseCombineConfig(BillMergerRuleDTO billMergerRuleDTO,
                                                                  String tenantId) {
        // Config count depends on two switches: with auto association "true" and a tenant outside
        // the jieshibang list the result is COMMON_COMBINER, ZERO_AMOUNT_COMBINER(allowZeroAmount
        // 1), then allowZeroAmount 2 and 0, four in all; without auto association it is
        // COMMON_COMBINER(allowOne 2) plus the same two, three in all; a listed tenant gets one
        // config either way.
        List<CombineConfigParamAssembly> combineConfigs = new ArrayList<>();
        // The flag is compared as the exact string "true", so "TRUE" or null both take the
        // bill-number and invoice-type path.
        if (Objects.equals("true", billMergerRuleDTO.getAutoAssociationFlag())) {
            CombineConfigParamAssembly config = getCombineConfigCommon(billMergerRuleDTO);
            combineConfigs.add(config);
            CombineConfigParamAssembly phoenixConfig = new CombineConfigParamAssembly();
            phoenixConfig.setParams(JSON
                            .toJSONString(Collections
                                    .singletonMap("autoMerge", billMergerRuleDTO.getAutoMergeFlag())));
            phoenixConfig.setFunctionName("PHOENIX_BILL_COMBINER");
            // 特定租户的0金额不需要填充新的组合条件为bill_no + invoice_type
            if (!jieshibangMergeIds.contains(tenantId)) {
                CombineConfigParamAssembly zeroAmount = getCombineConfigByBillNoAndInvoiceType();
                zeroAmount.setFunctionName("ZERO_AMOUNT_COMBINER");
                zeroAmount.setParams(JSON.toJSONString(Collections.singletonMap("allowZeroAmount", 1)));
                combineConfigs.add(zeroAmount);
            }

        } else {
            // 不自动合单, 默认以BillNo,invoiceType进行组合
            CombineConfigParamAssembly noAutoCombine = getCombineConfigByBillNoAndInvoiceType();
            noAutoCombine.setFunctionName("COMMON_COMBINER");
            noAutoCombine.setParams(JSON.toJSONString(Collections.singletonMap("allowOne", 2)));
            combineConfigs.add(noAutoCombine);
        }
        // These two zero-amount combiners are appended after the path-specific configs, so they
        // always run last for tenants outside the jieshibang list.
        if (!jieshibangMergeIds.contains(tenantId)) {
            CombineConfigParamAssembly zeroCombine2 = getCombineConfigByBillNoAndInvoiceType();
            zeroCombine2.setFunctionName("ZERO_AMOUNT_COMBINER");
            zeroCombine2.setParams(JSON.toJSONString(Collections.singletonMap("allowZeroAmount", 2)));
            combineConfigs.add(zeroCombine2);
            CombineConfigParamAssembly zeroCombine3 = getCombineConfigByBillNoAndInvoiceType();
            zeroCombine3.setFunctionName("ZERO_AMOUNT_COMBINER");
            zeroCombine3.setParams(JSON.toJSONString(Collections.singletonMap("allowZeroAmount", 0)));
            combineConfigs.add(zeroCombine3);
        }
        return combineConfigs;
    }

    /**
     * An empty or null association-condition list leaves the conditions null rather than an empty
     * list; a null group index on any condition throws before the config is built.
     */
    private CombineConfigParamAssembly getCombineConfigCommon(BillMergerRuleDTO billMergerRuleDTO) {
        List<CombinationField> combinationFields = null;
        if (CollectionUtils.isNotEmpty(billMergerRuleDTO.getAssociationCondition())) {
            combinationFields = billMergerRuleDTO.getAssociationCondition().stream().map(x -> {
                if (x.getFieldGroupIndex() == null) {
                    log.info("组合条件fieldGroupIndex不能为空");
                    throw new IllegalArgumentException("组合条件fieldGroupIndex不能为空");
                }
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
            }).collect(Collectors.toList());
        } else {
            log.info("组合条件为空");
        }
        final CombineConfigParamAssembly config = new CombineConfigParamAssembly();
        config.setFunctionName("COMMON_COMBINER");
        config.setConditions(combinationFields);
        return config;
    }

    /**
     * Precondition: vos is non-empty, since the first detail's bill type decides the special path
     * for the whole batch. Combine configs are chosen first, then merge configs, and a tenant in
     * both lists gets the xufuji combine path but the jieshibang merge path.
     */
    protected BillMergeRequest prepareMergeRequest(BillMergerRuleDTO billMergerRuleDTO, List<OrdSalesbillDetailVO> vos, String tenantId, String loanItem) {
        BillMergeRequest request = new BillMergeRequest();
        // 特定租户的特殊单据类型使用专用组合配置
        if (xufujiMergeIds.contains(tenantId)) {
            final OrdSalesbillVO ordSalesbillVO = vos.get(0).getOrdSalesbillVO();
            String salesbillType = ordSalesbillVO.getSalesbillType();
            // Substring test against the configured special bill-type string, as noted at its
            // field.
            if (specialSalesbillType.contains(salesbillType)) {
                xufujiSpecialComb(billMergerRuleDTO, vos, loanItem, request, ordSalesbillVO);
            } else {
                List<CombineConfigParamAssembly> combineConfigParamAssemblies = parseCombineConfig(billMergerRuleDTO, tenantId);
                request.setCombineConfigs(combineConfigParamAssemblies);
            }
        } else {
            // 中台合单配置
            List<CombineConfigParamAssembly> combineConfigParamAssemblies = parseCombineConfig(billMergerRuleDTO, tenantId);
            request.setCombineConfigs(combineConfigParamAssemblies);
        }

        // 特定租户的特殊单据类型使用专用合并配置, 其余按普通合并规则
        if (jieshibangMergeIds.contains(tenantId)) {
            final OrdSalesbillVO ordSalesbillVO = vos.get(0).getOrdSalesbillVO();
            String salesbillType = ordSalesbillVO.getSalesbillType();
            // For the special bill type the rule's merge settings are ignored except the
            // present-merge flag; a single JIE_SHI_BANG config with no conditions or params
            // replaces the parsed list.
            if (jieshibang_specialSalesbillType.contains(salesbillType)) {
                MergeConfigParamAssembly jieShiBang_merger = new MergeConfigParamAssembly();
                jieShiBang_merger.setFunctionName("JIE_SHI_BANG");
                jieShiBang_merger.setPgMergeFlag(Optional.ofNullable(billMergerRuleDTO.getPresentMergeFlag()).filter(r -> r).isPresent() ? 1 : 0);
                ArrayList<MergeConfigParamAssembly> jieShiBang_mergerConfig = Lists.newArrayList(jieShiBang_merger);
                request.setMergeConfigs(jieShiBang_mergerConfig);
            } else {
                List<MergeConfigParamAssembly> mergeConfigParamAssemblies = parseMergeConfig(billMergerRuleDTO);
                request.setMergeConfigs(mergeConfigParamAssemblies);
            }
        } else {
            if (xufujiMergeIds.contains(tenantId)) {
                final String salesbillType = vos.get(0).getOrdSalesbillVO().getSalesbillType();
                if (specialSalesbillType.contains(salesbillType)) {
                    xufujiSpecialMerge(billMergerRuleDTO, vos, loanItem, request);
                } else {
                    // 普通模式解析一下
                    List<MergeConfigParamAssembly> mergeConfigParamAssemblies = parseMergeConfig(billMergerRuleDTO);
                    request.setMergeConfigs(mergeConfigParamAssemblies);
                }
            } else {
                List<MergeConfigParamAssembly> mergeConfigParamAssemblies = parseMergeConfig(billMergerRuleDTO);
                request.setMergeConfigs(mergeConfigParamAssemblies);
            }
        }
        // Bills are sent as ids only: item ids are grouped under their bill id, so details (bill
        // 10, item 1), (10, 2), (11, 3) become {10:[1,2]} and {11:[3]}. A HashMap is used, so the
        // order of bills follows the map, not the input.
        final Map<Long, List<Long>> map = vos.stream().collect(Collectors
                .groupingBy(x -> x.getOrdSalesbillVO().getSalesbillId(),
                        HashMap::new,
                        Collectors.mapping(x -> x.getOrdSalesbillItemVO().getSalesbillItemId(), Collectors.toList())));
        List<BillMergeDetail> details = new ArrayList<>();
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
     * Replaces the parsed merge configs with one XUFUJI_MERGER config whose params are string
     * flags: checked is "true" only for loanItem "outer", isWithoutTax is "true" only when the
     * first bill's price method is "0", and calcMethod carries the rule enum name or "" when no
     * rule is set.
     */
    private void xufujiSpecialMerge(BillMergerRuleDTO billMergerRuleDTO, List<OrdSalesbillDetailVO> vos, String loanItem, BillMergeRequest request) {
        MergeConfigParamAssembly xufuji_merger = new MergeConfigParamAssembly();
        xufuji_merger.setFunctionName("XUFUJI_MERGER");
        HashMap<String, Object> map = Maps.newHashMap();
        map.put("checked", Objects.equals("outer", loanItem) ? "true" : "false");
        final String priceMethod = vos.get(0).getOrdSalesbillVO().getPriceMethod();
        map.put("isWithoutTax", Objects.equals("0", priceMethod) ? "true" : "false");
        map.put("discountRate", null);
        map.put("mergeDiffPrice", "false");
        map.put("calcMethod", billMergerRuleDTO.getMergeRule() != null ? billMergerRuleDTO.getMergeRule().name() : "");
        xufuji_merger.setParams(JsonUtils.writeObjectToJson(map));
        xufuji_merger.setPgMergeFlag(Optional.ofNullable(billMergerRuleDTO.getPresentMergeFlag()).filter(r -> r).isPresent() ? 1 : 0);
        ArrayList<MergeConfigParamAssembly> xufuji_mergerConfig = Lists.newArrayList(xufuji_merger);
        request.setMergeConfigs(xufuji_mergerConfig);
    }

    /**
     * With auto association the request gets two ordered combine configs: an NTOONE_PRE_COMBINER
     * keyed on the rule's association conditions, then an NTOONE_COMBINER carrying invoice bounds
     * and limits; without it only a pre-combiner keyed on bill number and invoice type is sent.
     */
    private void xufujiSpecialComb(BillMergerRuleDTO billMergerRuleDTO, List<OrdSalesbillDetailVO> vos, String loanItem, BillMergeRequest request, OrdSalesbillVO ordSalesbillVO) {
        if (Objects.equals("true", billMergerRuleDTO.getAutoAssociationFlag())) {
            final CombineConfigParamAssembly configCommon = getCombineConfigCommon(billMergerRuleDTO);
            configCommon.setFunctionName("NTOONE_PRE_COMBINER");
            final CombineConfigParamAssembly xufuji_combineConfig = new CombineConfigParamAssembly();
            xufuji_combineConfig.setFunctionName("NTOONE_COMBINER");
            HashMap<String, Object> map = Maps.newHashMap();
            CompanyInfo companyData = null;
            // The company quotas are fetched only if at least one of the four bounds is empty, so
            // that a rule with all four bounds set needs no remote call.
            if (CommonTools.isEmpty(billMergerRuleDTO.getCommonInvoiceTypeBound()) || CommonTools.isEmpty(billMergerRuleDTO.getCommonElectronicInvoiceTypeBound()) || CommonTools.isEmpty(billMergerRuleDTO.getSpecialInvoiceTypeBound()) || CommonTools.isEmpty(billMergerRuleDTO.getSpecialElectronicInvoiceTypeBound())) {
                companyData = billAdapterService.getCompanyData(ordSalesbillVO.getSellerGroupId(), ordSalesbillVO.getSellerTaxNo());
            }
            map.put("invoiceTypeLimitStatus", "true"); //是否控差
            // Each bound is picked in three steps: the rule's value if non-empty, else the company
            // quota if it is non-null and non-zero, else defaultAmount; for example an empty rule
            // bound with a company quota of 0 yields "999999.99", and a quota of 5000 yields 5000.
            map.put("commonInvoiceTypeBound", CommonTools.isEmpty(billMergerRuleDTO.getCommonInvoiceTypeBound()) ? (companyData != null && companyData.getCquota() != null && companyData.getCquota().compareTo(BigDecimal.ZERO) != 0 ? companyData.getCquota() : defaultAmount) : billMergerRuleDTO.getCommonInvoiceTypeBound());//普票限额
            map.put("commonElectronicInvoiceTypeBound", CommonTools.isEmpty(billMergerRuleDTO.getCommonElectronicInvoiceTypeBound()) ? (companyData != null && companyData.getCeQuota() != null && companyData.getCeQuota().compareTo(BigDecimal.ZERO) != 0 ? companyData.getCeQuota() : defaultAmount) : billMergerRuleDTO.getCommonElectronicInvoiceTypeBound());//电普限额
            map.put("specialInvoiceTypeBound", CommonTools.isEmpty(billMergerRuleDTO.getSpecialInvoiceTypeBound()) ? (companyData != null && companyData.getSquota() != null && companyData.getSquota().compareTo(BigDecimal.ZERO) != 0 ? companyData.getSquota() : defaultAmount) : billMergerRuleDTO.getSpecialInvoiceTypeBound());//专票金额限额
            map.put("specialElectronicInvoiceTypeBound", CommonTools.isEmpty(billMergerRuleDTO.getSpecialElectronicInvoiceTypeBound()) ? (companyData != null && companyData.getSeQuota() != null && companyData.getSeQuota().compareTo(BigDecimal.ZERO) != 0 ? companyData.getSeQuota() : defaultAmount) : billMergerRuleDTO.getSpecialElectronicInvoiceTypeBound());//电专限额
            map.put("itemUpperBound", "2000");//明细行数上限
            map.put("checked", Objects.equals("outer", loanItem) ? "true" : "false");
            map.put("combineMethod", "Auto");
            // Extension keys are copied over the defaults set above, so extStr can override
            // itemUpperBound, checked or the bounds; amountField and itemFields are set after this
            // and so cannot be overridden.
            if (!CommonTools.isEmpty(billMergerRuleDTO.getExtStr())) {
                // 扩展配置, 含discountUpperBound时控折扣
                final Map<String, Object> extMap = JsonUtils.writeJsonToMap(billMergerRuleDTO.getExtStr());
                map.putAll(extMap);
                // markedStatus is only added when the extension holds discountUpperBound; "outer"
                // gives MARKED and any other loanItem gives UNMARKED.
                if (extMap != null && extMap.containsKey("discountUpperBound")) {
                    map.put("markedStatus", Objects.equals("outer", loanItem) ? "MARKED" : "UNMARKED");
                }

            }
            final String priceMethod = vos.get(0).getOrdSalesbillVO().getPriceMethod();
            // The NTOONE combiner is told to sum the bill-level amountWithoutTax and to key items
            // on itemName.
            map.put("amountField", new CombinationField(CombinationField.FieldType.MAIN, "amountWithoutTax"));
            map.put("itemFields", Lists.newArrayList(new CombinationField(CombinationField.FieldType.ITEM, "itemName")));
            xufuji_combineConfig.setParams(JsonUtils.writeObjectToJson(map));
            request.setCombineConfigs(Lists.newArrayList(configCommon, xufuji_combineConfig));
        } else {
            final CombineConfigParamAssembly configCommon = getCombineConfigByBillNoAndInvoiceType();
            configCommon.setFunctionName("NTOONE_PRE_COMBINER");
            request.setCombineConfigs(Lists.newArrayList(configCommon));
        }
    }


    /**
     * Unlike prepareMergeRequest, no tenant-specific path is used: the generic combine and merge
     * configs always apply, and full bill and item bodies are sent instead of ids.
     */
    protected MergeToolsRequest prepareMergeToolsRequest(BillMergerRuleDTO billMergerRuleDTO, List<OrdSalesbillDetailVO> vos, String tenantId) {
        MergeToolsRequest request = new MergeToolsRequest();
        final List<CombineConfigParamAssembly> combineConfigParamAssemblies = parseCombineConfig(billMergerRuleDTO, tenantId);
        request.setCombineConfigs(combineConfigParamAssemblies);
        List<MergeConfigParamAssembly> mergeConfigParamAssemblies = parseMergeConfig(billMergerRuleDTO);
        request.setMergeConfigs(mergeConfigParamAssemblies);
        // Details are grouped by the bill VO object itself, so items only share a BillDetail when
        // their bill VOs are equal under OrdSalesbillVO's equals and hashCode.
        final Map<OrdSalesbillVO, List<OrdSalesbillItemVO>> map = vos
                .stream().collect(Collectors.groupingBy(
                        OrdSalesbillDetailVO::getOrdSalesbillVO,
                        HashMap::new,
                        Collectors.mapping(OrdSalesbillDetailVO::getOrdSalesbillItemVO,
                                Collectors.toList())));
        List<BillDetail> details = new ArrayList<>();
        map.forEach((k, v) -> {
            BillDetail detail = new BillDetail();
            detail.setItems(ordSalesbillItemVoMapper.mapToBillItems(v));
            detail.setMain(ordSalesbillVoMapper.mapToBillMain(k));
            details.add(detail);
        });
        request.setBills(details);
        return request;
    }

    /**
     * Builds a new instance on each call because callers set their own function name and params on
     * the result; sharing one instance would let those settings overwrite each other.
     */
    private CombineConfigParamAssembly getCombineConfigByBillNoAndInvoiceType() {
        CombineConfigParamAssembly combineConfig = new CombineConfigParamAssembly();
        List<CombinationField> combineFields = new ArrayList<>();
        final CombinationField billNo = new CombinationField();
        billNo.setField(MainMapping.getField("billNo"));
        billNo.setType(FieldType.MAIN);
        combineFields.add(billNo);
        final CombinationField invoiceType = new CombinationField();
        invoiceType.setField(ItemMapping.getField("invoiceType"));
        // ITEM_PRIORITY pairs with getInvoiceType, where the item-level invoice type takes
        // precedence over the bill-level one.
        invoiceType.setType(FieldType.ITEM_PRIORITY);
        combineFields.add(invoiceType);
        combineConfig.setConditions(combineFields);
        return combineConfig;
    }

    /**
     * Resolves one split rule per input group in parallel, using the group's first detail after
     * writing the resolved invoice type onto that detail's bill VO. Results are collected to a
     * list first so the two plain HashMaps are filled sequentially, not from parallel threads.
     * Every detail's bill id then maps to its group's merge rule and split rule; a bill id present
     * in two groups keeps the values of the later group.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    Tuple2<Map<Long, BillMergerRuleDTO>, Map<Long, BaseRuleBean>> detailVoAndRule(Map<List<OrdSalesbillDetailVO>, BillMergerRuleDTO> detailVoAndRule) {
        Map<Long, BillMergerRuleDTO> sourceRuleMap = new HashMap<>();
        Map<Long, BaseRuleBean> sourceSplitRuleMap = new HashMap<>();
        detailVoAndRule.entrySet().parallelStream().map(entry -> {
            List<OrdSalesbillDetailVO> vo = entry.getKey();
            BillMergerRuleDTO ruleDTO = entry.getValue();
            OrdSalesbillDetailVO detailVO = vo.get(0);
            OrdSalesbillVO billVO = detailVO.getOrdSalesbillVO();
            billVO.setInvoiceType(getInvoiceType(detailVO));
            BaseRuleBean baseRuleBean = billAdapterService.getBaseRuleBean(billVO);
            return Tuples.of(vo, ruleDTO, baseRuleBean);
        }).collect(Collectors.toList()).forEach(tuple -> {
            List<OrdSalesbillDetailVO> vo = tuple.getT1();
            BillMergerRuleDTO ruleDTO = tuple.getT2();
            BaseRuleBean baseRuleBean = tuple.getT3();
            vo.forEach(x -> {
                sourceRuleMap.put(x.getOrdSalesbillVO().getSalesbillId(), ruleDTO);
                sourceSplitRuleMap.put(x.getOrdSalesbillVO().getSalesbillId(), baseRuleBean);
            });
        });
        return Tuples.of(sourceRuleMap, sourceSplitRuleMap);
    }

    /**
     * Passing a supplier lets the merge call run inside this method. On success taxInvoiceSource,
     * when non-empty, is stamped on the main of every merged and unmerged bill before the split
     * groups are built, and null is returned; on failure nothing is added to outSplitGroupList and
     * a Fail response with the service message is returned.
     */
    public MakeOutInvoiceResponse batchRequestMerge(Supplier<Response<MergeResponse>> requestSupplier, List outSplitGroupList, Map<List<OrdSalesbillDetailVO>, BillMergerRuleDTO> detailVoAndRule, String taxInvoiceSource) {
        Response<MergeResponse> response = requestSupplier.get();
        if (response.isOk()) {
            MergeResponse result = response.getResult();
            if (StringUtils.isNotEmpty(taxInvoiceSource)) {
                List<MergeResponse.NonMergeBillVo> nonMerge = result.getNonMerge();
                List<BillDetail> bills = result.getBills();
                if (!CollectionUtils.isEmpty(bills)) {
                    bills.stream().forEach(bill -> bill.getMain().setTaxInvoiceSource(taxInvoiceSource));
                }
                if (!CollectionUtils.isEmpty(nonMerge)) {
                    nonMerge.stream().forEach(bill -> bill.getBills().stream().forEach(m -> m.getMain().setTaxInvoiceSource(taxInvoiceSource)));
                }
            }

            // The source maps are built only after a successful response, so the split-rule
            // lookups are skipped when the merge call fails.
            Tuple2<Map<Long, BillMergerRuleDTO>, Map<Long, BaseRuleBean>> tuple2 = detailVoAndRule(detailVoAndRule);
            Map<Long, BillMergerRuleDTO> sourceRuleMap = tuple2.getT1();
            Map<Long, BaseRuleBean> sourceSplitRuleMap = tuple2.getT2();

            this.handleAfterMerge(outSplitGroupList, result, sourceRuleMap, sourceSplitRuleMap);
            return null;
        } else {
            MakeOutInvoiceResponse makeOutInvoiceResponse = new MakeOutInvoiceResponse();
            makeOutInvoiceResponse.setCode(com.calnelor.xplatframework.model.Response.Fail);
            makeOutInvoiceResponse.setMessage(response.getMessage());
            return makeOutInvoiceResponse;
        }
    }

    /**
     * Maps rules from source bills to merged output through the merge relations, then appends
     * split groups to outSplitGroupList: merged bills grouped by their merge rule, then unmerged
     * bills grouped by their source split rule.
     */
    public void handleAfterMerge(List outSplitGroupList, MergeResponse result, Map<Long, BillMergerRuleDTO> sourceRuleMap, Map<Long, BaseRuleBean> sourceSplitRuleMap) {
        Map<Long, BillMergerRuleDTO> targetRuleMap = new HashMap<>();
        Map<Long, BaseRuleBean> targetSplitRuleMap = new HashMap<>();
        Optional.ofNullable(result.getMergeRelations()).ifPresent(x -> {
            for (MergeRelationVo mergeRelationVo : x) {
                // Only the first source of each relation decides the target item's rule, so a
                // target item merged from bills with different rules takes the rule of whichever
                // source is listed first.
                Long sourceMainId = mergeRelationVo.getSources().iterator().next().getSourceMainId();
                BillMergerRuleDTO billMergerRuleDTO = sourceRuleMap.get(sourceMainId);
                targetRuleMap.put(mergeRelationVo.getTargetItemId(), billMergerRuleDTO);
                targetSplitRuleMap.put(mergeRelationVo.getTargetItemId(), sourceSplitRuleMap.get(sourceMainId));
            }
        });

        if (log.isDebugEnabled()) {
            log.debug("rules map sourceRuleMap:{},sourceSplitRuleMap:{},targetRuleMap:{},targetSplitRuleMap:{}",
                    JsonUtils.writeObjectToJson(sourceRuleMap),
                    JsonUtils.writeObjectToJson(sourceSplitRuleMap),
                    JsonUtils.writeObjectToJson(targetRuleMap),
                    JsonUtils.writeObjectToJson(targetSplitRuleMap)
            );
        }

        final Map<BillMergerRuleDTO, List<BillDetail>> billMergedRuleMap = new HashMap<>();
        Optional.ofNullable(result.getBills()).ifPresent(x -> {
            for (BillDetail billDetail : x) {
                // Bills are bucketed per item: a bill whose items resolve to two different rules
                // is added under both rules, and contains() keeps a bill from being added twice to
                // the same bucket. Items with no merge relation look up null and land under the
                // null key, which HashMap allows.
                for (BillItem item : billDetail.getItems()) {
                    BillMergerRuleDTO billMergerRuleDTO = targetRuleMap.get(item.getId());
                    final List<BillDetail> detailList = billMergedRuleMap.computeIfAbsent(billMergerRuleDTO, k -> new ArrayList<>());
                    if (!detailList.contains(billDetail)) {
                        detailList.add(billDetail);
                    }
                }
            }
        });
        billMergedRuleMap.forEach((k, v) -> {
            final Long id = v.get(0).getItems().iterator().next().getId();
            if (log.isDebugEnabled()) {
                log.debug("combine in get itemId:{}", id);
            }
            addSplitGroupFromMergedBills(v, k, null, outSplitGroupList, targetSplitRuleMap);
        });
        final Map<BaseRuleBean, List<MergeResponse.NonMergeBillVo>> nonMergeSplitRuleMap = new HashMap<>();
        Optional.ofNullable(result.getNonMerge()).ifPresent(x -> {
            for (MergeResponse.NonMergeBillVo nonMergeBillVo : x) {

                // The split-rule bucket of an unmerged group is chosen by the main id of its first
                // bill, looked up among the source bill ids.
                Long id = nonMergeBillVo.getBills().get(0).getMain().getId();
                if (log.isDebugEnabled()) {
                    log.debug("nonMergeBillVo in get sourceBillId :{}", id);
                }
                BaseRuleBean baseRuleBean = sourceSplitRuleMap.get(id);
                List<MergeResponse.NonMergeBillVo> nonMergeBillVos = nonMergeSplitRuleMap.computeIfAbsent(baseRuleBean, k -> new ArrayList<>());
                if (!nonMergeBillVos.contains(nonMergeBillVo)) {
                    nonMergeBillVos.add(nonMergeBillVo);
                }
            }
        });
        nonMergeSplitRuleMap.forEach((k, v) -> {
            addSplitGroupFromNonMerge(v, k, outSplitGroupList);
        });
    }


    /**
     * Single-rule variant: invokes the supplier and delegates to the overload below, which gives
     * the same null-on-success contract.
     */
    protected MakeOutInvoiceResponse requestMerge(Supplier<Response<MergeResponse>> requestSupplier, List outSplitGroupList, BillMergerRuleDTO billMergerRuleDTO, List<OrdSalesbillDetailVO> vo) {
        Response<MergeResponse> response = requestSupplier.get();
        return requestMerge(response, outSplitGroupList, billMergerRuleDTO, vo);
    }

    protected MakeOutInvoiceResponse requestMerge(Response<MergeResponse> response, List outSplitGroupList, BillMergerRuleDTO billMergerRuleDTO, List<OrdSalesbillDetailVO> vo) {
        if (response.isOk()) {
            // The split rule is resolved once from the first source detail, after its bill VO gets
            // the item-or-bill invoice type from getInvoiceType.
            OrdSalesbillDetailVO detailVO = vo.get(0);
            OrdSalesbillVO billVO = detailVO.getOrdSalesbillVO();
            billVO.setInvoiceType(getInvoiceType(detailVO));
            BaseRuleBean baseRuleBean = billAdapterService
                    .getBaseRuleBean(billVO);
            MergeResponse mergeResponse = response.getResult();
            List<BillDetail> bills = mergeResponse.getBills();

            addSplitGroupFromMergedBills(bills, billMergerRuleDTO, baseRuleBean, outSplitGroupList, null);
            //非合并
            addSplitGroupFromNonMerge(mergeResponse.getNonMerge(), baseRuleBean, outSplitGroupList);

            return null;
        } else {

            MakeOutInvoiceResponse makeOutInvoiceResponse = new MakeOutInvoiceResponse();
            makeOutInvoiceResponse.setCode(com.calnelor.xplatframework.model.Response.Fail);
            makeOutInvoiceResponse.setMessage(response.getMessage());
            return makeOutInvoiceResponse;
        }
    }

    /**
     * Emits one SplitGroup per merged bill and re-resolves its split rule from the merged bill
     * itself. Precondition: every bill has at least one item, since the invoice type and batch
     * number come from the first item. mergeType is AUTO_MERGE when the rule's auto-merge flag is
     * true and AUTO_COMBINE otherwise.
     */
    private void addSplitGroupFromMergedBills(List<BillDetail> bills, BillMergerRuleDTO billMergerRuleDTO, BaseRuleBean baseRuleBean, List outSplitGroupList, Map<Long, BaseRuleBean> targetSplitRuleMap) {
        //合并
        if (CollectionUtils.isNotEmpty(bills)) {
            for (BillDetail bill : bills
            ) {
                List<OrdSalesbillDetailVO> mergeVo = new ArrayList<>();
                List<OrdSalesbillItemVO> ordSalesbillItemVOS = ordSalesbillItemVoMapper.mapToItemVoList(bill.getItems());
                OrdSalesbillVO ordSalesbillVO = ordSalesbillVoMapper.mapToBillVo(bill.getMain());
                // The merged bill VO takes its invoice type from its first item before the split
                // rule is looked up, since the split rule lookup is given this VO.
                ordSalesbillVO.setInvoiceType(ordSalesbillItemVOS.get(0).getInvoiceType());
                BaseRuleBean splitRule = billAdapterService.getBaseRuleBean(ordSalesbillVO);
                // Must run after the VO is mapped and before the details are built, so the
                // discount flag set here is carried by every detail of the group.
                setXufujiExt25(billMergerRuleDTO, ordSalesbillVO);
                ordSalesbillItemVOS.forEach(item ->
                        mergeVo.add(new OrdSalesbillDetailVO(ordSalesbillVO, item)));
                SplitGroup splitGroup = SplitGroup.builder()
                        .ruleId(splitRule.getRuldId())
                        .mergeType(billMergerRuleDTO.getAutoMergeFlag().booleanValue() ?
                                BillMergeType.AUTO_MERGE.value() : BillMergeType.AUTO_COMBINE.value())
                        .batchNo(bill.getItems().get(0).getBatchNo())
                        .build();
                splitGroup.setList(mergeVo);
                outSplitGroupList.add(splitGroup);
            }
        }
    }

    /**
     * Flags an out-of-range discount rate only for bills whose seller group is on the xufuji list
     * and whose bill type matches the special type. The ext25 value is compared by absolute value
     * with discountUpperBound from extStr; for example ext25 "0.35" with a bound of 0.3 becomes
     * "warning" with "0.35" kept in ext24, while "-0.2" stays unchanged.
     */
    private void setXufujiExt25(BillMergerRuleDTO billMergerRuleDTO, OrdSalesbillVO ordSalesbillVO) {
        // 折扣率(ext25)超出extStr中的discountUpperBound时, ext25标记为warning, 原值存入ext24
        if (xufujiMergeIds.contains(String.valueOf(ordSalesbillVO.getSellerGroupId())) && specialSalesbillType.contains(ordSalesbillVO.getSalesbillType())) {
            final String ext25 = ordSalesbillVO.getExt25();
            log.info("中台返回折扣率:{},单号:{},extMap:{}", ext25, ordSalesbillVO.getSalesbillNo(), billMergerRuleDTO.getExtStr());
            // Empty values and the "-Infinity" marker are skipped before the BigDecimal parse,
            // which would otherwise throw on them.
            if (!CommonTools.isEmpty(ext25) && !Objects.equals("-Infinity", ext25)) {
                final Map<String, Object> extMap = JsonUtils.writeJsonToMap(billMergerRuleDTO.getExtStr());
                if (extMap != null && extMap.get("discountUpperBound") != null) {
                    final String discountUpperBound = String.valueOf(extMap.get("discountUpperBound"));
                    if (!CommonTools.isEmpty(discountUpperBound)) {
                        final BigDecimal ext25Decimal = new BigDecimal(ext25);
                        // An exact -1 is never flagged, whatever the bound; other values are
                        // flagged only when strictly greater in absolute value, so a rate equal to
                        // the bound passes.
                        if (ext25Decimal.compareTo(new BigDecimal("-1")) != 0 && ext25Decimal.abs().compareTo(new BigDecimal(discountUpperBound).abs()) > 0) {
                            ordSalesbillVO.setExt25("warning");
                            ordSalesbillVO.setExt24(ext25);
                        }
                    }
                }
            }
        }
    }

    /**
     * Every bill inside every unmerged group becomes its own SplitGroup with mergeType NONE, so a
     * group holding three bills yields three split groups. The split rule and batch number come
     * from each bill and its first item, which must exist.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private void addSplitGroupFromNonMerge(List<MergeResponse.NonMergeBillVo> nonMerge, BaseRuleBean baseRuleBean, List outSplitGroupList) {
        if (CollectionUtils.isNotEmpty(nonMerge)) {
            for (MergeResponse.NonMergeBillVo nonMergeBillVo : nonMerge
            ) {

                nonMergeBillVo.getBills().forEach(bill -> {
                    List<OrdSalesbillDetailVO> nonVo = new ArrayList<>();
                    List<OrdSalesbillItemVO> ordSalesbillItemVOS = ordSalesbillItemVoMapper.mapToItemVoList(bill.getItems());
                    OrdSalesbillVO ordSalesbillVO = ordSalesbillVoMapper.mapToBillVo(bill.getMain());

                    // As with merged bills, the first item's invoice type is copied to the bill VO
                    // before the split rule is resolved from that VO.
                    ordSalesbillVO.setInvoiceType(ordSalesbillItemVOS.get(0).getInvoiceType());
                    final BaseRuleBean splitRule = billAdapterService.getBaseRuleBean(ordSalesbillVO);
                    ordSalesbillItemVOS.forEach(item -> {
                        nonVo.add(new OrdSalesbillDetailVO(ordSalesbillVO, item));
                    });
                    SplitGroup splitGroup = SplitGroup.builder()
                            .ruleId(splitRule.getRuldId())
                            .mergeType(BillMergeType.NONE.value())
                            .batchNo(bill.getItems().get(0).getBatchNo())
                            .build();
                    splitGroup.setList(nonVo);
                    outSplitGroupList.add(splitGroup);
                });

            }
        }
    }


}

/*
 * Turns groups of sales bill details, each paired with a merge configuration, into merge calls.
 * process parses each group's configuration into a rule. When the action is MERGE it collects one
 * manual-split request per group and sends them together, either synchronously or as an async task
 * whose rule maps and sampled sales bill numbers are stored under the returned task id. With any
 * other action it merges each group at once through the merge tools client and stops on the first
 * failure. A null return means no failure was seen; a failure comes back as a
 * MakeOutInvoiceResponse.
 */
package com.calnelor.adapter.component.merge;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Sets;
import com.calnelor.adapter.core.client.BillMainClient;
import com.calnelor.adapter.core.client.ReceiptMergeToolsClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.utils.JsonUtils;
import com.calnelor.adapter.vo.AsyncAutoMerge;
import com.calnelor.phoenix.bill.client.api.adapter.BillAdapterService;
import com.calnelor.phoenix.bill.client.api.adapter.model.SplitGroup;
import com.calnelor.phoenix.bill.client.model.AutoMergeMode;
import com.calnelor.phoenix.bill.client.model.GetInvoiceSplitRuleRequest;
import com.calnelor.phoenix.bill.client.model.MakeOutInvoiceResponse;
import com.calnelor.phoenix.bill.client.model.OrdSalesbillDetailVO;
import com.calnelor.receipt.dto.config.CombinationField;
import com.calnelor.receipt.vo.request.BillMergeRequest;
import com.calnelor.receipt.vo.request.MergeToolsRequest;
import com.calnelor.receipt.vo.response.AsyncMergeResponse;
import com.calnelor.receipt.vo.response.MergeResponse;
import com.calnelor.seller.config.client.model.MsConfigBean;
import com.calnelor.seller.config.client.model.MsConfigItemBean;
import com.calnelor.seller.config.client.parse.BaseRuleBean;
import com.calnelor.seller.config.client.parse.bean.BillMergerRuleDTO;
import com.calnelor.seller.config.client.parse.impl.BillMergeParser;
import com.calnelor.seller.enums.SplitType;
import com.calnelor.xplatframework.apimodel.UserInfo;
import com.calnelor.xplatframework.model.Response;
import com.calnelor.xplatframework.spring.domain.UserInfoHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import reactor.util.function.Tuple2;

@Component
public class BillAutoMergeAdapter extends AbstractMergeAdapter implements
    IAdapter<AdapterParams, Object> {

  private static final Logger log = LoggerFactory.getLogger(BillAutoMergeAdapter.class);

  @Autowired
  private BillMainClient billMainClient;
  @Autowired
  private ReceiptMergeToolsClient receiptMergeToolsClient;
  @Autowired
  private BillMergeParser billMergeParser;
  @Autowired
  BillAdapterService billAdapterService;

  @Autowired
  UserInfoHolder<UserInfo> userInfoHolder;
  /**
   * Built once per instance by baseCondition(). Arrays.asList gives a fixed-size list, so add or
   * remove throws UnsupportedOperationException.
   */
  private final List<CombinationField> baseConditions = baseCondition();

  @Override
  public Object process(AdapterParams adapterParams) {
    Map<String, Object> paramMap = adapterParams.getParams();
    String tenantId = adapterParams.getTenantId();
    Object action = adapterParams.getParams().get("action");

    GetInvoiceSplitRuleRequest getInvoiceSplitRuleRequest = (GetInvoiceSplitRuleRequest) adapterParams
        .getParams().get("splitRuleRequest");
    String associationConditionConfirm = getInvoiceSplitRuleRequest.getAssociationConditionConfirm();
    String loanItem = getInvoiceSplitRuleRequest.getLoanItem();
    //合并方式
    String mergeModel = getInvoiceSplitRuleRequest.getAutoMergeMode();
    String taxInvoiceSource = getInvoiceSplitRuleRequest.getTaxInvoiceSource();
    Map<List<OrdSalesbillDetailVO>, MsConfigBean> extOutOrdSalesbillDetailVO2CombRuleMap = (Map<List<OrdSalesbillDetailVO>, MsConfigBean>) paramMap
        .get("extOutOrdSalesbillDetailVO2CombRuleMap");
    // Starts as Fail, so only a merge result can replace it. In the merge-only path each group's
    // result overwrites it, and only a Fail code is acted on.
    MakeOutInvoiceResponse makeOutInvoiceResponse = new MakeOutInvoiceResponse();
    makeOutInvoiceResponse.code(Response.Fail);
    List<SplitGroup> outSplitGroupList = (List<SplitGroup>) paramMap.get("outSplitGroupList");
    List<BillMergeRequest> requestBody = new ArrayList<>();

    // Only the exact string "MERGE" selects batch merge-and-save. Null or any other action,
    // including lowercase, runs the per-group merge-only path.
    boolean mergeAndSave = (Objects.nonNull(action) && Objects.equals("MERGE", action));

    // Keyed by the detail list itself, so lookups use list equality. Two groups with equal detail
    // lists share one entry, and a list changed after insertion can no longer be found.
    Map<List<OrdSalesbillDetailVO>,BillMergerRuleDTO> detailVoAndRule = new HashMap<>();
    // Holds at most five distinct sales bill numbers, one sampled per group, which are saved with
    // the async task.
    HashSet<String> billNosHashSet = Sets.newHashSet();
    //规则
    for (Map.Entry<List<OrdSalesbillDetailVO>, MsConfigBean> ruleEntry : extOutOrdSalesbillDetailVO2CombRuleMap
        .entrySet()) {
      MsConfigBean bean = ruleEntry.getValue();
      List<MsConfigItemBean> itemList = bean.getItemList();
      BillMergerRuleDTO billMergerRuleDTO = (BillMergerRuleDTO) billMergeParser.parse(itemList);
      // The confirm value overrides the configured association flag unless it is null or the
      // literal text "null".
      if (associationConditionConfirm != null && !Objects.equals(associationConditionConfirm, "null")) {
        billMergerRuleDTO.setAutoAssociationFlag(associationConditionConfirm);
      }
      log.info("MergeRule{}", JSON.toJSONString(billMergerRuleDTO));
      log.info("组合标识:{}",billMergerRuleDTO.getAutoAssociationFlag());
      log.info("合并标识:{}",billMergerRuleDTO.getAutoMergeFlag());
      log.info("RuleId{}", billMergerRuleDTO.getRuldId());
      //同一规则下的每组销售单明细
      List<OrdSalesbillDetailVO> vo = ruleEntry.getKey();
      //取每组第一条明细的销售单号
      Iterator<OrdSalesbillDetailVO> iterator = vo.iterator();
      // Only the first detail of each group is sampled. An empty group adds no number but still
      // goes on to the merge steps below.
      if (iterator.hasNext()) {
        OrdSalesbillDetailVO detailVO = iterator.next();
        //最多记录5个销售单号
        if (billNosHashSet.size() < 5) {
          billNosHashSet.add(detailVO.getOrdSalesbillVO().getSalesbillNo());
        }
      }
      //自动合并
      if (mergeAndSave) {
        // Requests are only gathered here and nothing is sent until every group has been parsed.
        // An exception while parsing a later group therefore leaves no batch sent.
        BillMergeRequest billMergeRequest = prepareMergeRequest(billMergerRuleDTO, vo, tenantId, loanItem);
        billMergeRequest.setSplitType(SplitType.MANUAL.value());
        requestBody.add(billMergeRequest);
        detailVoAndRule.put(ruleEntry.getKey(),billMergerRuleDTO);
      } else {
        //仅合并
        makeOutInvoiceResponse = requestMerge(
            () -> {
              log.info("仅合并");
              MergeToolsRequest mergeToolsRequest = prepareMergeToolsRequest(billMergerRuleDTO,
                  vo, tenantId);
              return receiptMergeToolsClient.merge(tenantId, mergeToolsRequest);
            }, outSplitGroupList, billMergerRuleDTO, vo);
        // The first failing group ends process. Later groups are never merged, while calls for
        // earlier groups have already been made.
        if (Objects.nonNull(makeOutInvoiceResponse) && Objects
            .equals(makeOutInvoiceResponse.getCode(), Response.Fail)) {
          log.info("仅合并失败:{}", makeOutInvoiceResponse.getMessage());
          return makeOutInvoiceResponse;
        }
      }
    }
    // An empty requestBody means the action was not MERGE or there were no groups; both fall
    // through to the null return. Any mode other than ASYNC, including null, takes the synchronous
    // branch.
    if (mergeAndSave && !requestBody.isEmpty()) {
      log.info("批量合并并落库{}",mergeModel);
      if(!Objects.equals(AutoMergeMode.ASYNC.name(), mergeModel)) {
        makeOutInvoiceResponse = batchRequestMerge(
            () -> billMainClient.mergeAutoBatch(tenantId, requestBody),
            outSplitGroupList, detailVoAndRule,taxInvoiceSource);

        if (Objects.nonNull(makeOutInvoiceResponse) && Objects
            .equals(makeOutInvoiceResponse.getCode(), Response.Fail)) {
          log.info("批量合并失败:{}", makeOutInvoiceResponse.getMessage());
          return makeOutInvoiceResponse;
        }
      }else {
        //异步批量合并
        Tuple2<Map<Long, BillMergerRuleDTO>, Map<Long, BaseRuleBean>> tuple2 = detailVoAndRule(detailVoAndRule);

        com.calnelor.receipt.vo.response.Response<AsyncMergeResponse> asyncMergeResponseResponse = billMainClient
            .mergeAutoBatchAsync(tenantId,requestBody);
        // A null response is not treated as a failure here. Only an explicit Fail code builds and
        // returns a new failure response carrying the remote message.
        if (Objects.nonNull(asyncMergeResponseResponse) && Objects
            .equals(asyncMergeResponseResponse.getCode(), Response.Fail)) {
          log.info("异步批量合并失败:{}", asyncMergeResponseResponse.getMessage());
          makeOutInvoiceResponse = new MakeOutInvoiceResponse();
          makeOutInvoiceResponse.setCode(Response.Fail);
          makeOutInvoiceResponse.setMessage(asyncMergeResponseResponse.getMessage());
          return makeOutInvoiceResponse;
        }

        // The returned task id keys the stored record. That record holds the JSON of both rule
        // maps, the JSON of the sampled bill numbers, and the current user's group, id and name.
        String taskId = asyncMergeResponseResponse.getResult().getTaskId();
        Map<Long, BillMergerRuleDTO> sourceRuleMap = tuple2.getT1();
        Map<Long, BaseRuleBean> sourceSplitRuleMap = tuple2.getT2();
        AsyncAutoMerge asyncAutoMerge = new AsyncAutoMerge();
        asyncAutoMerge.setSourceRuleMap(sourceRuleMap);
        asyncAutoMerge.setSourceSplitRuleMap(sourceSplitRuleMap);
        String json = JsonUtils.serialize(asyncAutoMerge);
        UserInfo userInfo = userInfoHolder.get();
        String salesbillNos = JsonUtils.serialize(billNosHashSet);
        billAdapterService.insertAutoMergeRequest(taskId, userInfo.getGroupId(), userInfo.getUserId(),
            json,salesbillNos,userInfo.getUserName());

      }
    }
    // Success in every path returns null, including the merge-only path, where the last successful
    // response is dropped.
    return null;
  }

  /**
   * Returns eight fixed fields. Seller and purchaser group, tax number and name, plus bill type,
   * are MAIN fields, and invoiceType is an ITEM_PRIORITY field.
   */
  private List<CombinationField> baseCondition() {
    return Arrays.asList(
        new CombinationField(CombinationField.FieldType.MAIN, "sellerGroupId"),
        new CombinationField(CombinationField.FieldType.MAIN, "sellerTaxNo"),
        new CombinationField(CombinationField.FieldType.MAIN, "sellerName"),
        new CombinationField(CombinationField.FieldType.MAIN, "purchaserGroupId"),
        new CombinationField(CombinationField.FieldType.MAIN, "purchaserTaxNo"),
        new CombinationField(CombinationField.FieldType.MAIN, "purchaserName"),
        new CombinationField(CombinationField.FieldType.MAIN, "billType"),
        new CombinationField(CombinationField.FieldType.ITEM_PRIORITY, "invoiceType")
    );
  }

  public String adapterName() {
    return "salesBillGroup";
  }
}

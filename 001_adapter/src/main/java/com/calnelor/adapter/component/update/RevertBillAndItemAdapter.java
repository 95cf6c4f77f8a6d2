/*
 * Applies a released or red-flushed pre-invoice back onto its bills. One releaseMsg parameter is
 * mapped into a single back-fill request. Its release type selects how much is released, and its
 * invoice operation is converted to the receipt enum by value. For HC_INVOICE operations only, the
 * bills are also linked to the invoice and their ids collected. When receipt.adapter.issued.open
 * is true, those ids are published to the order-apply queue with the current user.
 */
package com.calnelor.adapter.component.update;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calnelor.adapter.component.BillMatchInvoiceComponent;
import com.calnelor.adapter.core.client.BillBackFillClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.mapstruct.NoticeBillReleaseMsgMapper;
import com.calnelor.adapter.utils.JsonUtils;
import com.calnelor.phoenix.bill.client.api.adapter.model.BillMatchInvoiceVo;
import com.calnelor.receipt.enums.InvoiceOperationEnum;
import com.calnelor.receipt.enums.ReleaseDetailEnum;
import com.calnelor.receipt.vo.request.InvBackFillRequest;
import com.calnelor.receipt.vo.request.InvMakeOutBackFillRequest;
import com.calnelor.seller.invoice.client.model.InvoiceOperation;
import com.calnelor.seller.invoice.client.model.NoticeBillReleaseMsg;
import com.calnelor.seller.invoice.client.model.PreInvoiceReleaseType;
import com.calnelor.xplatframework.apimodel.UserInfo;
import com.calnelor.xplatframework.spring.domain.UserInfoHolder;
import com.calnelor.xplatmq.rabbit.RabbitmqService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class RevertBillAndItemAdapter implements IAdapter<AdapterParams, Object> {

    private static final Logger log = LoggerFactory.getLogger(RevertBillAndItemAdapter.class);

    @Autowired
    private BillBackFillClient backFillClient;

    @Autowired
    private UserInfoHolder<UserInfo> userInfoHolder;

    @Autowired
    private NoticeBillReleaseMsgMapper billReleaseMsgMapper;

    @Autowired
    private BillMatchInvoiceComponent matchInvoiceComponent;


    @Autowired
    private RabbitmqService rabbitmqService;

    /**
     * Absent property means false, so publishing must be switched on explicitly.
     */
    @Value("${receipt.adapter.issued.open:false}")
    private Boolean adapterIssuedOpen;


    @Override
    public Object process(AdapterParams adapterParams) {
        String tenantId = adapterParams.getTenantId();
        Map<String, Object> params = adapterParams.getParams();
        // The serialize-then-parse round trip converts the raw parameter object into a typed
        // NoticeBillReleaseMsg.
        NoticeBillReleaseMsg releaseMsg = JsonUtils.parse(JsonUtils.serialize(params.get("releaseMsg")),NoticeBillReleaseMsg.class);
        JsonUtils.parseMap(JsonUtils.serialize(params.get("headers")));

        UserInfo info = userInfoHolder.get();
        com.calnelor.receipt.vo.UserInfo userInfo = new com.calnelor.receipt.vo.UserInfo();
        userInfo.setUserId(info.getUserId());
        userInfo.setGroupId(info.getGroupId());
        userInfo.setUserName(info.getUserName());

        // The release message carries one invoice, so the mapper yields one back-fill entry,
        // wrapped in a single-element list below.
        InvMakeOutBackFillRequest invMakeOutBackFillRequest = billReleaseMsgMapper.mapToRequest(releaseMsg);
        InvBackFillRequest request = new InvBackFillRequest();
        PreInvoiceReleaseType preInvoiceReleaseType = releaseMsg.getPreInvoiceReleaseType();
        // Each of the three release types maps to the ReleaseDetailEnum constant of matching
        // meaning; a null release type throws NullPointerException at the switch.
        switch (preInvoiceReleaseType){
            case RELEASE:
                request.setReleaseDetailEnum(ReleaseDetailEnum.RELEASE_PRE_INV);
                break;
            case NOT_RELEASE:
                request.setReleaseDetailEnum(ReleaseDetailEnum.NOT_RELEASE);
                break;
            case RELEASE_BILL:
                request.setReleaseDetailEnum(ReleaseDetailEnum.RELEASE_BILL);
                break;
        }
        // The seller-side operation is converted through its value, so InvoiceOperationEnum.of
        // must know every value the message can carry.
        request.setOperationType(InvoiceOperationEnum.of(releaseMsg.getOperationType().value()));
        request.setUserInfo(userInfo);
        request.setBackFillRequests(Arrays.asList(invMakeOutBackFillRequest));
        // The back-fill is sent before any bill-invoice links are saved, so a failure here leaves
        // no links behind.
        backFillClient.invBackFillBill(tenantId, request);

        // billIds collects the bills of a red-flush release for the order-apply message below.
        List<Long> billIds = Lists.newArrayList();
        //HC_INVOICE 操作需保存单据与发票的关联
        if(InvoiceOperation.HC_INVOICE.equals(releaseMsg.getOperationType())){
            List<BillMatchInvoiceVo> billMatchInvoiceVoList = Lists.newArrayList();
            // Bill ids are distinct here, so detail lines for bills 4, 4 and 6 give [4, 6].
            List<Long> collect = releaseMsg.getDetailInfoList().stream().map(d -> d.getSalesBillId()).distinct().collect(Collectors.toList());
            String invoiceCode = releaseMsg.getInvoiceCode();
            String invoiceNo = releaseMsg.getInvoiceNo();
            Long invoiceId = releaseMsg.getInvoiceId();
            Integer invoiceOrigin = releaseMsg.getInvoiceOrigin();
            List<BillMatchInvoiceVo> billMatchInvoiceVos = matchInvoiceComponent.createVo(collect,invoiceId,invoiceNo,invoiceCode,invoiceOrigin,tenantId);
            // Ids are kept even when createVo returns no matches, so the bills are still
            // announced.
            billIds.addAll(collect);
            if(!CollectionUtils.isEmpty(billMatchInvoiceVos)){
                billMatchInvoiceVoList.addAll(billMatchInvoiceVos);
            }
            // Saving is skipped when no match objects were built.
            if(!CollectionUtils.isEmpty(billMatchInvoiceVoList)){
                matchInvoiceComponent.saveBillMatchInvoice(billMatchInvoiceVoList);
            }
        }


        // For operations other than HC_INVOICE the list is empty, so an enabled flag publishes an
        // empty id list.
        billIds = billIds.stream().distinct().collect(Collectors.toList());
        Map<String,Object> map = Maps.newHashMap();
        map.put("groupId", userInfo.getGroupId());
        map.put("userId", userInfo.getUserId());
        map.put("userName", userInfo.getUserName());
        if (adapterIssuedOpen){
            updateOrderMakeApply(billIds,map);
        }
        // Returns an empty list regardless of outcome, so failures surface only as exceptions.
        return new ArrayList<>();
    }

    public String adapterName() {
        return "revertBillAndItem";
    }
    /**
     * 修改申请开票状态
     */
    public void updateOrderMakeApply(List<Long> billIds,Map<String,Object> map){
        // Publishes the serialized bill ids with the user map, as InvoiceCompleteAdapter does.
        rabbitmqService.send("phoenix_order_make_apply", JsonUtils.serialize(billIds), map);
    }
}

/*
 * Handles notices that invoices were issued: it writes each invoice back onto its bills, records
 * which bills each invoice matched, and can announce the affected bills on a queue. The
 * noticeBillMsgList parameter is mapped into one make-out back-fill request carrying the current
 * user and sent first. Bill-invoice matches are then built per notice and saved in one batch. Only
 * when the receipt.adapter.issued.open property is true does a message listing the distinct bill
 * ids go out.
 */
package com.calnelor.adapter.component.update;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calnelor.adapter.component.BillMatchInvoiceComponent;
import com.calnelor.adapter.core.client.BillBackFillClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.mapstruct.NoticeBillMsgMapper;
import com.calnelor.adapter.utils.JsonUtils;
import com.calnelor.phoenix.bill.client.api.adapter.model.BillMatchInvoiceVo;
import com.calnelor.receipt.enums.InvoiceOperationEnum;
import com.calnelor.receipt.enums.ReleaseDetailEnum;
import com.calnelor.receipt.vo.request.InvBackFillRequest;
import com.calnelor.receipt.vo.request.InvMakeOutBackFillRequest;
import com.calnelor.seller.invoice.client.model.NoticeBillMsg;
import com.calnelor.xplatframework.apimodel.UserInfo;
import com.calnelor.xplatframework.spring.domain.UserInfoHolder;
import com.calnelor.xplatmq.rabbit.RabbitmqService;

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
public class InvoiceCompleteAdapter implements IAdapter<AdapterParams, Object> {

    private static final Logger log = LoggerFactory.getLogger(InvoiceCompleteAdapter.class);

    @Autowired
    private BillBackFillClient backFillClient;

    @Autowired
    private NoticeBillMsgMapper noticeBillMsgMapper;

    @Autowired
    private UserInfoHolder<UserInfo> userInfoHolder;

    @Autowired
    private BillMatchInvoiceComponent matchInvoiceComponent;

    @Autowired
    private RabbitmqService rabbitmqService;

    /**
     * Defaults to false when the property is absent, so the queue message is sent only when it is
     * switched on explicitly.
     */
    @Value("${receipt.adapter.issued.open:false}")
    private Boolean adapterIssuedOpen;

    @Override
    public Object  process(AdapterParams adapterParams) {
        Map<String, Object> params = adapterParams.getParams();

        String tenantId = adapterParams.getTenantId();

        // Serializing and parsing again turns whatever object form the parameter arrived in, such
        // as a list of maps, into typed NoticeBillMsg objects.
        List<NoticeBillMsg> noticeBillMsgList = JsonUtils.parseList(JsonUtils.serialize(params.get("noticeBillMsgList")), NoticeBillMsg.class);

        JsonUtils.parseMap(JsonUtils.serialize(params.get("headers")));
        UserInfo info = userInfoHolder.get();
        // The back-fill request needs the receipt module's own UserInfo type, so only user id,
        // group id and user name are copied from the framework user.
        com.calnelor.receipt.vo.UserInfo userInfo = new com.calnelor.receipt.vo.UserInfo();
        userInfo.setUserId(info.getUserId());
        userInfo.setGroupId(info.getGroupId());
        userInfo.setUserName(info.getUserName());

        InvBackFillRequest request = new InvBackFillRequest();
        List<InvMakeOutBackFillRequest> makeOutBackFillRequests = noticeBillMsgMapper.mapToRequests(noticeBillMsgList);
        request.setOperationType(InvoiceOperationEnum.INVOICE_MAKE_OUT);//开票
        request.setReleaseDetailEnum(ReleaseDetailEnum.RELEASE_PRE_INV);
        request.setUserInfo(userInfo);
        request.setBackFillRequests(makeOutBackFillRequests);
        // The back-fill runs before any matches are saved; if it throws, no matches are stored and
        // no message is sent.
        backFillClient.invBackFillBill(tenantId, request);

        List<Long> billIds = Lists.newArrayList();
        List<BillMatchInvoiceVo> billMatchInvoiceVoList = Lists.newArrayList();
        for (NoticeBillMsg noticeBillMsg : noticeBillMsgList) {
            // Bill ids are made distinct within one notice, so detail lines for bills 5, 5 and 8
            // give [5, 8].
            List<Long> collect = noticeBillMsg.getDetailInfoList().stream().map(d -> d.getSalesBillId()).distinct().collect(Collectors.toList());
            String invoiceCode = noticeBillMsg.getInvoiceCode();
            String invoiceNo = noticeBillMsg.getInvoiceNo();
            Long invoiceId = noticeBillMsg.getInvoiceId();
            Integer invoiceOrigin = noticeBillMsg.getInvoiceOrigin();
            List<BillMatchInvoiceVo> billMatchInvoiceVos = matchInvoiceComponent.createVo(collect,invoiceId,invoiceNo,invoiceCode,invoiceOrigin,tenantId);
            // Notices that produce no match objects add nothing here, but their bill ids are still
            // collected below.
            if(!CollectionUtils.isEmpty(billMatchInvoiceVos)){
                billMatchInvoiceVoList.addAll(billMatchInvoiceVos);
            }
            billIds.addAll(collect);
        }
        // All matches from every notice are saved in one call, and that call is skipped when there
        // are none.
        if(!CollectionUtils.isEmpty(billMatchInvoiceVoList)){
            matchInvoiceComponent.saveBillMatchInvoice(billMatchInvoiceVoList);
        }

        // Removes ids repeated across notices: notices covering [1, 2] and [2, 3] give [1, 2, 3],
        // in first-seen order.
        billIds = billIds.stream().distinct().collect(Collectors.toList());
        // Group id, user id and user name travel with the message as the map argument of the send.
        Map<String,Object> map = Maps.newHashMap();
        map.put("groupId", userInfo.getGroupId());
        map.put("userId", userInfo.getUserId());
        map.put("userName", userInfo.getUserName());
        if (adapterIssuedOpen){
            updateOrderMakeApply(billIds,map);
        }

        // The result is null whether or not anything was matched or sent.
        return null ;
    }


    public String adapterName() {
        return "invoiceComplete";
    }

    /**
     * 修改申请开票状态
     */
    public void updateOrderMakeApply(List<Long> billIds,Map<String,Object> map){
        // The body is the serialized list of bill ids, published to the phoenix_order_make_apply
        // destination.
        rabbitmqService.send("phoenix_order_make_apply", JsonUtils.serialize(billIds), map);
    }

}

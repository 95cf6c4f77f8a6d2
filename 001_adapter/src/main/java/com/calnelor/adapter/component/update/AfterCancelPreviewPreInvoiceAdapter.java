/*
 * Reacts to the cancellation of a pre-invoice preview by sending the batch numbers to the bill
 * update service's afterPreInvDeleteBillStatus call. If that call succeeds and the issued switch
 * is on, it follows up on the bills found for those batches. For one configured tenant it first
 * abandons, as the current user, the bills whose extendJson systemOrigType is 2. For every tenant
 * it then publishes the bill ids to the order-make-apply queue.
 */
package com.calnelor.adapter.component.update;

import com.google.common.collect.Maps;
import com.calnelor.adapter.core.client.BillMainClient;
import com.calnelor.adapter.core.client.BillUpdateClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.utils.JsonUtils;
import com.calnelor.receipt.vo.BillMain;
import com.calnelor.receipt.vo.request.BillAbandonRequest;
import com.calnelor.receipt.vo.request.BillIdQueryRequest;
import com.calnelor.receipt.vo.response.Response;
import com.calnelor.xplatframework.apimodel.UserInfo;
import com.calnelor.xplatframework.spring.domain.UserInfoHolder;
import com.calnelor.xplatmq.rabbit.RabbitmqService;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class AfterCancelPreviewPreInvoiceAdapter implements IAdapter<AdapterParams, Object> {

    private static final Logger log = LoggerFactory.getLogger(AfterCancelPreviewPreInvoiceAdapter.class);

    @Autowired
    private BillUpdateClient billUpdateClient;

    @Autowired
    private BillMainClient mainClient;

    @Autowired
    private RabbitmqService rabbitmqService;

    /**
     * Gates all follow-up work; with the default false, only the status call runs.
     */
    @Value("${receipt.adapter.issued.open:false}")
    private Boolean adapterIssuedOpen;


    /**
     * Only the tenant whose id string equals this value gets the abandon step; with the default 0,
     * that means a tenantId of "0".
     */
    @Value("${receipt.adapter.cancel-pre-view.abandon:0}")
    private Long compassTenantId;

	@Autowired
    private UserInfoHolder<UserInfo> userInfoHolder;

    @Override
    public Object process(AdapterParams adapterParams) {
        Map<String, Object> params = adapterParams.getParams();
        String tenantId = adapterParams.getTenantId();
        List<Long> batchNoList = (List<Long>) params.get("batchNoList");
        Response response = billUpdateClient.afterPreInvDeleteBillStatus(tenantId, batchNoList);
        if (response.isOk()) {
            Map<String, Object> map = Maps.newHashMap();
            // The tenant id is stored as a Long under groupId in the map sent with the queue
            // message. A non-numeric tenantId throws NumberFormatException here.
            map.put("groupId", Long.valueOf(tenantId));
            Response<List<Long>> idsByBatchNos = mainClient.queryBillIdsByBatchNos(tenantId, batchNoList);
            if (!CollectionUtils.isEmpty(idsByBatchNos.getResult()) && adapterIssuedOpen) {
                if (tenantId.equals(String.valueOf(compassTenantId))) {
                    BillIdQueryRequest billIdQueryRequest = new BillIdQueryRequest();
                    billIdQueryRequest.setMainIds(idsByBatchNos.getResult());
                    Response<List<BillMain>> mainResponse = mainClient.queryBillsByIds(tenantId, billIdQueryRequest);
                    if (!CollectionUtils.isEmpty(mainResponse.getResult())) {
                    	List<BillMain> collect = mainResponse
	                        .getResult()
	                        .stream()
	                        .filter(r -> {
	                            // The value is compared through String.valueOf, so a stored number
	                            // 2 and a stored string "2" both match. A missing extendJson or
	                            // key excludes the bill.
	                            return Objects.nonNull(r.getExtendJson())
	                                    && Objects.nonNull(r.getExtendJson().get("systemOrigType"))
	                                    && String.valueOf(r.getExtendJson().get("systemOrigType")).equals("2");
	                        })
	                        .collect(Collectors.toList());
                    	if(!CollectionUtils.isEmpty(collect)) {
                    		// 作废业务单
							UserInfo info = userInfoHolder.get();
							com.calnelor.receipt.vo.UserInfo userInfo = new com.calnelor.receipt.vo.UserInfo();
							userInfo.setUserId(info.getUserId());
							userInfo.setGroupId(info.getGroupId());
							userInfo.setUserName(info.getUserName());

							List<Long> abandonIds = collect.stream().map(c -> c.getId()).collect(Collectors.toList());

							BillAbandonRequest abandonRequest = new BillAbandonRequest();
							abandonRequest.setBillIds(abandonIds);
							abandonRequest.setUserInfo(userInfo);
							billUpdateClient.abandonBill(tenantId, abandonRequest);
                    	}
                    }
                }
                // Publishing covers every id found for the batches, not just the abandoned ones,
                // and it also runs for tenants other than the configured one.
                updateOrderMakeApply(idsByBatchNos.getResult(), map);
            }
        }

        // The code is OK whatever the status call returned; only the message carries the outcome.
        return com.calnelor.xplatframework.model.Response.from(com.calnelor.xplatframework.model.Response.OK,
                response.getMessage());
    }

    /**
     * Serializes the id list to a JSON array and sends it to phoenix_order_make_apply, passing the
     * map built in process (holding groupId) as the third argument.
     */
    public void updateOrderMakeApply(List<Long> billIds, Map<String, Object> map) {
        rabbitmqService.send("phoenix_order_make_apply", JsonUtils.serialize(billIds), map);
    }

    @Override
    public String adapterName() {
        return "afterCancelPreviewPreInvoice";
    }
}

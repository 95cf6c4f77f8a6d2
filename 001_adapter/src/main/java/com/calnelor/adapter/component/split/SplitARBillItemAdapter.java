/*
 * Builds the receipt service's SplitBillItemRequest from an item-level split request in the params
 * and sends it for the tenant. It returns a platform Response that is failed or ok according to
 * the remote status and always carries the remote message. It follows the same steps as the
 * whole-bill split adapter, but it targets one source item and a list of split parts.
 */
package com.calnelor.adapter.component.split;

import com.calnelor.adapter.core.client.SplitClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.mapstruct.SplitItemMapper;
import com.calnelor.phoenix.bill.client.model.SplitBillItemRequest;
import com.calnelor.receipt.vo.response.Response;
import com.calnelor.xplatframework.apimodel.UserInfo;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SplitARBillItemAdapter implements IAdapter<AdapterParams, Object> {

    @Autowired
    private SplitClient splitClient;

    @Autowired
    private SplitItemMapper splitItemMapper;

    @Override
    public Object process(AdapterParams adapterParams) {
        Map<String, Object> params = adapterParams.getParams();
        String tenantId = adapterParams.getTenantId();
        // The param key is "splitbillItemRequest" with a lowercase b.
        SplitBillItemRequest splitbillItemRequest = (SplitBillItemRequest) params.get("splitbillItemRequest");
        UserInfo userInfo = (UserInfo) params.get("userInfo");
        com.calnelor.receipt.vo.request.SplitBillItemRequest splitItemRequest = new com.calnelor.receipt.vo.request.SplitBillItemRequest();
        splitItemRequest.setSplitByCalcType(splitbillItemRequest.getSplitByCalcType());
        splitItemRequest.setSplitType(splitbillItemRequest.getSplitType());
        // The split target is the single item named by sourceSalesbillItemId, converted to a Long
        // for the receipt request.
        splitItemRequest.setItemId(Long.valueOf(splitbillItemRequest.getSourceSalesbillItemId()));
        // The receipt service takes its own UserInfo type, so groupId, userName and userId are
        // copied across field by field.
        com.calnelor.receipt.vo.UserInfo userInfoRequest = new com.calnelor.receipt.vo.UserInfo();
        userInfoRequest.setGroupId(userInfo.getGroupId());
        userInfoRequest.setUserName(userInfo.getUserName());
        userInfoRequest.setUserId(userInfo.getUserId());
        splitItemRequest.setUserInfo(userInfoRequest);
        // Each element of salesbillItemSplitList is converted by splitItemMapper, and the result
        // becomes the receipt request's list of split parts.
        splitItemRequest.setSplitItems(splitItemMapper.mapToList(splitbillItemRequest.getSalesbillItemSplitList()));
        Response response = splitClient.splitItem(tenantId,splitItemRequest);
        if (!response.isOk()){
            return com.calnelor.xplatframework.model.Response.failed(response.getMessage());
        }
        return com.calnelor.xplatframework.model.Response.ok(response.getMessage());
    }

    @Override
    public String adapterName() {
        return "splitBillItem";
    }
}

/*
 * Builds the receipt service's SplitRequest from a split-bill request in the params, sends it for
 * the tenant and wraps the outcome in a platform Response. The caller must put a SplitBillRequest
 * under "splitBillRequest" and a platform UserInfo under "userInfo". An entry of another type
 * fails at the cast, and a missing entry fails at its first getter.
 */
package com.calnelor.adapter.component.split;

import com.calnelor.adapter.core.client.SplitClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.phoenix.bill.client.model.SplitBillRequest;
import com.calnelor.receipt.vo.request.SplitRequest;
import com.calnelor.receipt.vo.response.Response;
import com.calnelor.xplatframework.apimodel.UserInfo;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SplitARBillAdapter implements IAdapter<AdapterParams, Object> {

    @Autowired
    private SplitClient splitClient;

    @Override
    public Object process(AdapterParams adapterParams) {

        Map<String, Object> params = adapterParams.getParams();
        String tenantId = adapterParams.getTenantId();
        SplitBillRequest splitBillRequest = (SplitBillRequest) params.get("splitBillRequest");
        UserInfo userInfo = (UserInfo) params.get("userInfo");

        SplitRequest splitRequest = new SplitRequest();
        splitRequest.setBillId(Long.valueOf(splitBillRequest.getSalesBillId()));
        // The scale value from the platform request is carried over as the apportion field.
        splitRequest.setApportion(splitBillRequest.getScaleValue());
        splitRequest.setSplitByCalcType(splitBillRequest.getSplitByCalcType());
        splitRequest.setSplitType(splitBillRequest.getSplitType());
        // The receipt service takes its own UserInfo type, so groupId, userName and userId are
        // copied field by field from the platform user.
        com.calnelor.receipt.vo.UserInfo userInfoRequest = new com.calnelor.receipt.vo.UserInfo();
        userInfoRequest.setGroupId(userInfo.getGroupId());
        userInfoRequest.setUserName(userInfo.getUserName());
        userInfoRequest.setUserId(userInfo.getUserId());
        splitRequest.setUserInfo(userInfoRequest);

        Response response = splitClient.split(tenantId,splitRequest);
        // The remote message is passed through on both paths; only the remote status decides
        // between failed and ok.
        if (!response.isOk()){
            return com.calnelor.xplatframework.model.Response.failed(response.getMessage());
        }
        return com.calnelor.xplatframework.model.Response.ok(response.getMessage());
    }

    @Override
    public String adapterName() {
        return "splitBillAR";
    }
}

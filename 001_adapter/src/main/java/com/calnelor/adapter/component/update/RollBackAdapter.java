/*
 * Rolls a bill back to a saved history entry. The "request" parameter is read as a plain map for
 * the history id and bill id, and the current user is attached. The result of the history client's
 * rollBack is translated into the framework's ok or failed response.
 */
package com.calnelor.adapter.component.update;

import com.calnelor.adapter.core.client.BillHistoryClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.utils.JsonUtils;
import com.calnelor.receipt.vo.request.BillRollBackRequest;
import com.calnelor.receipt.vo.response.Response;
import com.calnelor.xplatframework.apimodel.UserInfo;
import com.calnelor.xplatframework.spring.domain.UserInfoHolder;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RollBackAdapter implements IAdapter<AdapterParams, Object> {

    private static final Logger log = LoggerFactory.getLogger(RollBackAdapter.class);

    @Autowired
    private BillHistoryClient historyClient;

    @Autowired
    private UserInfoHolder<UserInfo> userInfoHolder;

    @Override
    public Object process(AdapterParams adapterParams) {
        String tenantId = adapterParams.getTenantId();
        Map<String, Object> params = adapterParams.getParams();
        // Parsing into an untyped map lets the ids arrive as numbers or strings.
        Map map = JsonUtils.parseMap(JsonUtils.serialize(params.get("request")));
        // String.valueOf then Long.valueOf accepts both forms: a JSON number 42 or the string "42"
        // becomes 42L. A missing key yields "null" and a NumberFormatException.
        Long historyId = Long.valueOf(String.valueOf(map.get("id")));
        Long billId = Long.valueOf(String.valueOf(map.get("salesbillId")));
        UserInfo info = userInfoHolder.get();
        BillRollBackRequest request = new BillRollBackRequest();
        request.setHistoryId(historyId);
        request.setBillId(billId);
        com.calnelor.receipt.vo.UserInfo userInfo = new com.calnelor.receipt.vo.UserInfo();
        userInfo.setUserId(info.getUserId());
        userInfo.setGroupId(info.getGroupId());
        userInfo.setUserName(info.getUserName());
        request.setUserInfo(userInfo);
        // The receipt-module response is not returned directly; it is converted to the framework
        // response type callers of this adapter receive.
        Response response = historyClient.rollBack(tenantId, request);
        if(!response.isOk()){
            // The failure message from the history service is passed through unchanged.
            return  com.calnelor.xplatframework.model.Response.failed(response.getMessage());
        }
        // Success carries a fixed message and no data.
        return com.calnelor.xplatframework.model.Response.ok("撤销成功!");
    }

    public String adapterName() {
        return "rollBack";
    }
}

/*
 * Handles the "updateInvoiceTitle" adapter call: it reads an invoice-title request, picks sales
 * bills by id, and sends one batch update that changes only the four seller contact and bank
 * fields. The shared search model selects the bills, the bill main carries the new values, and a
 * display-name map tells the receiver how to label each changed field. The request also carries
 * the current user from the framework holder. The client's isOk result becomes a success or
 * failure response, each with a fixed message.
 */
package com.calnelor.adapter.component.update;

import com.google.common.collect.Maps;
import com.calnelor.adapter.core.client.BillUpdateClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.enums.BillDisplayNameConvertEnum;
import com.calnelor.phoenix.bill.client.model.UpdateInvoiceTitleRequest;
import com.calnelor.phoenix.esutils.bean.SearchFilter;
import com.calnelor.phoenix.esutils.enums.Operator;
import com.calnelor.receipt.vo.BillUpdateMain;
import com.calnelor.receipt.vo.BillUpdateSearchModel;
import com.calnelor.receipt.vo.request.BillUpdateRequest;
import com.calnelor.receipt.vo.response.Response;
import com.calnelor.xplatframework.apimodel.BaseResponse;
import com.calnelor.xplatframework.apimodel.UserInfo;
import com.calnelor.xplatframework.spring.domain.UserInfoHolder;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class UpdateInvoiceTitleAdapter implements IAdapter<AdapterParams, Object> {

    private static final Logger log = LoggerFactory.getLogger(UpdateInvoiceTitleAdapter.class);

    @Autowired
    private BillUpdateClient updateClient;

    @Autowired
    private UserInfoHolder<UserInfo> userInfoHolder;

    @Override
    public Object process(AdapterParams adapterParams) {

        // The tenant id goes to the client unchanged, so the update runs against that tenant's
        // bills.
        Map<String, Object> params = adapterParams.getParams();
        String tenantId = adapterParams.getTenantId();

        // Precondition: params must hold an UpdateInvoiceTitleRequest under "request". A missing
        // entry leaves titleRequest null and the next line throws NullPointerException. Any other
        // type fails the cast with ClassCastException.
        final UpdateInvoiceTitleRequest titleRequest = (UpdateInvoiceTitleRequest) params.get("request");

        // The whole id list becomes the filter value, so one call updates every listed bill.
        List<Long> salesbillId = titleRequest.getSalesbillId();

        // 构造请求参数
        BillUpdateRequest request = new BillUpdateRequest();
        BillUpdateSearchModel searchModel = new BillUpdateSearchModel();
        // 可操作明细字段数量
        searchModel.setPageSize(10000);
        // One filter on field "id" with the checkbox operator and the id list as its value. It is
        // wrapped as a single group holding a single filter.
        SearchFilter searchFilter = new SearchFilter();
        searchFilter.setValue(salesbillId);
        searchFilter.setFieldName("id");
        searchFilter.setFieldQueryType(Operator.checkbox);
        searchModel.setGroups(Arrays.asList(Arrays.asList(searchFilter)));
        // 把searchModel 和 request 的 searchModel 调整一致
        request.setSearchModel(searchModel);

        // Only the four seller fields are set here. Every other field of the bill main stays unset
        // in the request.
        BillUpdateMain billMain = new BillUpdateMain();
        billMain.setSellerAddress(titleRequest.getSellerAddress());
        billMain.setSellerBankAccount(titleRequest.getSellerBankAccount());
        billMain.setSellerBankName(titleRequest.getSellerBankName());
        billMain.setSellerTel(titleRequest.getSellerTel());

        // The user comes from the framework's holder and is copied field by field into the
        // receipt-side UserInfo type. If the holder returns null, info.getUserId() throws
        // NullPointerException.
        UserInfo info = userInfoHolder.get();
        com.calnelor.receipt.vo.UserInfo userInfo = new com.calnelor.receipt.vo.UserInfo();
        userInfo.setUserId(info.getUserId());
        userInfo.setGroupId(info.getGroupId());
        userInfo.setUserName(info.getUserName());
        request.setBillUpdateMain(billMain);
        request.setUserInfo(userInfo);
        request.setSearchModel(searchModel);

        // The map is keyed by MAIN's receipt type, "billMain". Each inner key must match a
        // BillUpdateMain property set above, paired with its display label.
        Map<String, Map<String, String>> collect = Maps.newHashMap();
        // 加入主表参数
        Map<String, String> mainMap = Maps.newHashMap();
        mainMap.put("sellerAddress","销方地址");
        mainMap.put("sellerBankAccount","销方银行帐号");
        mainMap.put("sellerBankName","销方银行名称");
        mainMap.put("sellerTel","销方电话");

        collect.put(BillDisplayNameConvertEnum.MAIN.receiptType(), mainMap);

        request.setConvertDisplayName(collect);

        // 调用phoenix批量编辑接口
        Response update = updateClient.update(tenantId, request);
        // Only isOk() decides the outcome. A true result returns OK with the success message,
        // anything else returns Fail with the failure message.
        if (update.isOk()) {
            return com.calnelor.xplatframework.model.Response.from(BaseResponse.OK, "抬头修改成功!");
        }
        return com.calnelor.xplatframework.model.Response.from(BaseResponse.Fail, "抬头修改失败!");
    }

    /**
     * This key identifies the adapter. It has to stay "updateInvoiceTitle" for callers that look
     * it up by name.
     */
    public String adapterName() {
        return "updateInvoiceTitle";
    }
}

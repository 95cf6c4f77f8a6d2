/*
 * Sets the tax classification fields on a chosen set of bill items in one update. process checks
 * that item ids were given and builds an update request that filters items by those ids. It fills
 * the new values from the model and, when the national tax code lookup finds an entry, also fills
 * its version, short name and split code. It attaches the current user and display names for the
 * changed fields, then maps the update result to a fixed success or failure UpdateCommonResponse.
 */
package com.calnelor.adapter.component.update;

import com.google.common.collect.Maps;
import com.calnelor.adapter.core.client.BillUpdateClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.enums.BillDisplayNameConvertEnum;
import com.calnelor.phoenix.bill.client.api.adapter.BillOperationAdapterService;
import com.calnelor.phoenix.bill.client.model.BillItemTaxCodeUpdateModel;
import com.calnelor.phoenix.bill.client.model.UpdateCommonResponse;
import com.calnelor.phoenix.esutils.bean.SearchFilter;
import com.calnelor.phoenix.esutils.enums.Operator;
import com.calnelor.receipt.vo.BillUpdateItem;
import com.calnelor.receipt.vo.BillUpdateSearchModel;
import com.calnelor.receipt.vo.request.BillUpdateRequest;
import com.calnelor.receipt.vo.response.Response;
import com.calnelor.seller.config.client.model.TaxNationalCode;
import com.calnelor.xplatframework.apimodel.BaseResponse;
import com.calnelor.xplatframework.apimodel.UserInfo;
import com.calnelor.xplatframework.spring.domain.UserInfoHolder;

import java.util.Arrays;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * UpdateBatchTaxCodeAdapter
 * 批量编辑税编
 **/
@Component
public class UpdateBatchTaxCodeAdapter implements IAdapter<AdapterParams, Object> {

    private static final Logger log = LoggerFactory.getLogger(UpdateBatchTaxCodeAdapter.class);
    @Autowired
    private BillUpdateClient updateClient;
    @Autowired
    private BillOperationAdapterService adapterService;

    @Autowired
    private UserInfoHolder<UserInfo> userInfoHolder;

    @Override
    public Object process(AdapterParams adapterParams) {
        Map<String, Object> params = adapterParams.getParams();
        String tenantId = adapterParams.getTenantId();

        // params must hold a BillItemTaxCodeUpdateModel under "updateModel".
        BillItemTaxCodeUpdateModel model = (BillItemTaxCodeUpdateModel) params.get("updateModel");
        // A null or empty id list returns a failed response before any service is called.
        if (CollectionUtils.isEmpty(model.getItemIds())) {
            return UpdateCommonResponse.failed("被修改明细数据主键集合不能为空!");
        }
        BillUpdateRequest request = new BillUpdateRequest();
        BillUpdateSearchModel searchModel = new BillUpdateSearchModel();
        searchModel.setPageSize(10000);
        SearchFilter searchFilter = new SearchFilter();
        searchFilter.setValue(model.getItemIds());
        searchFilter.setFieldName("id");
        searchFilter.setFieldQueryType(Operator.checkbox);
        // The id filter is set on child groups, one group with one filter, so it selects items
        // rather than bill mains.
        searchModel.setChildGroups(Arrays.asList(Arrays.asList(searchFilter)));
        BillUpdateItem billItem = new BillUpdateItem();
        billItem.setGoodsTaxNo(model.getGoodsTaxNo());
        billItem.setTaxPre(model.getTaxPre());
        billItem.setTaxPreCon(model.getTaxPreCon());
        billItem.setZeroTax(model.getZeroTax());
        // When the lookup returns null, version, short name and split code stay unset and only the
        // four model fields are sent.
        TaxNationalCode taxNationalCode = adapterService.getNationalTaxCode(model.getGoodsTaxNo());
        if (taxNationalCode != null) {
            billItem.setGoodsNoVer(taxNationalCode.getVersion());
            billItem.setItemShortName(taxNationalCode.getTaxcodeShortName());
            billItem.setSplitCode(taxNationalCode.getSplitCode());
        }
        // The user comes from the request-scoped holder rather than from request headers.
        UserInfo info = userInfoHolder.get();
        com.calnelor.receipt.vo.UserInfo userInfo = new com.calnelor.receipt.vo.UserInfo();
        userInfo.setUserId(info.getUserId());
        userInfo.setGroupId(info.getGroupId());
        userInfo.setUserName(info.getUserName());
        request.setBillUpdateItem(billItem);
        request.setUserInfo(userInfo);
        request.setSearchModel(searchModel);
        // Maps each updated item field to its display name, keyed by the item receipt type.
        Map<String, Map<String, String>> collect = Maps.newHashMap();
        Map<String, String> mainMap = Maps.newHashMap();
        mainMap.put("goodsNoVer", "编码版本号");
        mainMap.put("itemShortName", "简称");
        mainMap.put("splitCode", "是否可以混开");
        mainMap.put("goodsTaxNo", "税收分类编码");
        mainMap.put("taxPre", "享受优惠政策");
        mainMap.put("taxPreCon", "优惠政策内容");
        mainMap.put("zeroTax", "零税率标识");
        collect.put(BillDisplayNameConvertEnum.ITEM.receiptType(), mainMap);
        request.setConvertDisplayName(collect);
        Response update = updateClient.update(tenantId, request);

        // Both messages are fixed; the update service's own message is not passed on.
        if (update.isOk()) {
            return UpdateCommonResponse.from(BaseResponse.OK, "商品税编编辑成功!");
        } else {
            return UpdateCommonResponse.from(BaseResponse.Fail, "商品税编编辑失败!");
        }
    }


    public String adapterName() {
        return "updateBatchTaxCode";
    }
}

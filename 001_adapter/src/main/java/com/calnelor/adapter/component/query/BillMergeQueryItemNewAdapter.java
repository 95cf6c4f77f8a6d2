/*
 * Turns a bill search into a paged item query. CommonService translates the first child group of
 * the search model into bill ids and status codes. Those values, the page size and an optional
 * item id are sent to the item client. Each returned item is mapped to an item view and wrapped in
 * its own detail object. An empty id list and a non-OK response both yield an empty list rather
 * than null.
 */
package com.calnelor.adapter.component.query;

import com.google.common.collect.Lists;
import com.calnelor.adapter.component.CommonService;
import com.calnelor.adapter.core.client.BillItemClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.mapstruct.OrdSalesbillItemVoMapper;
import com.calnelor.phoenix.bill.client.model.OrdSalesbillDetailVO;
import com.calnelor.phoenix.esutils.bean.SearchModel;
import com.calnelor.receipt.vo.BillItem;
import com.calnelor.receipt.vo.request.BillItemSummaryRequest;
import com.calnelor.receipt.vo.response.Response;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Component;

import reactor.util.function.Tuple2;

@Component
public class BillMergeQueryItemNewAdapter implements IAdapter<AdapterParams, Object> {


    private final BillItemClient billItemClient;
    private final CommonService commonService;
    private final OrdSalesbillItemVoMapper ordSalesbillItemVoMapper;

    public BillMergeQueryItemNewAdapter(BillItemClient billItemClient, CommonService commonService, OrdSalesbillItemVoMapper ordSalesbillItemVoMapper) {
        this.billItemClient = billItemClient;
        this.commonService = commonService;
        this.ordSalesbillItemVoMapper = ordSalesbillItemVoMapper;
    }


    @Override
    public Object process(AdapterParams adapterParams) {
        String tenantId = adapterParams.getTenantId();
        Map<String, Object> params = adapterParams.getParams();
        //bill查询条件
        SearchModel searchModel = (SearchModel) params.get("billSearch");
        Long itemId = (Long) params.get("itemId");
        //翻译后的bill条件查询结果
        Tuple2<List<Long>, List<Integer>> tupleResult = commonService.buildItemConditionOnlyId(searchModel.getChildGroups().get(0));
        List<Long> bizOrderIdList = tupleResult.getT1();
        List<Integer> statusList = tupleResult.getT2();
        // No bill matched the search, so the item service is not called and an empty mutable list
        // is returned.
        if (CollectionUtils.isEmpty(bizOrderIdList)) {
            return Lists.newArrayList();
        }

        BillItemSummaryRequest request = new BillItemSummaryRequest();
        request.setBillIds(bizOrderIdList);
        request.setStatus(statusList);
        // Only the page size is copied from the search model; no page index is set on the request
        // here.
        request.setSize(searchModel.getPageSize());
        // itemId is null when the key is absent, since casting null to Long succeeds, and the
        // request then carries no item filter value.
        request.setItemId(itemId);

        Response<List<BillItem>> response = billItemClient.queryByPage(tenantId, request);
        if (response.isOk()) {
            return response.getResult().stream().map(item -> {
                // The item view is the only part of each detail object filled in here; nothing
                // else on the detail is set.
                OrdSalesbillDetailVO billDetailVo = new OrdSalesbillDetailVO();
                billDetailVo.setOrdSalesbillItemVO(ordSalesbillItemVoMapper.mapToItemVo(item));
                return billDetailVo;
            }).collect(Collectors.toList());
        }
        return Lists.newArrayList();
    }

    public String adapterName() {
        return "getDetailFromSql";
    }
}

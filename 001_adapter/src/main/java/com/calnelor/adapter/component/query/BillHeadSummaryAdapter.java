/*
 * Answers the contract's bill summary query. BillAdapterService turns the contract BillSearchModel
 * into a search model, its fields are renamed to receipt names, and sorting is dropped. A
 * receipt-side BillSearchModel at MAIN level is then sent to BillMainClient.summary. The returned
 * summaries are mapped into a BillSummaryResponse with an OK code; otherwise the service message
 * is returned with a Fail code.
 */
package com.calnelor.adapter.component.query;

import com.calnelor.adapter.core.client.BillMainClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.mapstruct.SummaryResultMapper;
import com.calnelor.adapter.utils.SearchModelUtil;
import com.calnelor.phoenix.bill.client.api.adapter.BillAdapterService;
import com.calnelor.phoenix.bill.client.model.BillSearchModel;
import com.calnelor.phoenix.bill.client.model.BillSummaryResponse;
import com.calnelor.phoenix.esutils.bean.SearchModel;
import com.calnelor.receipt.vo.response.ResSummary;
import com.calnelor.receipt.vo.response.Response;
import com.calnelor.xplatframework.apimodel.BaseResponse;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.stereotype.Component;

/**
 * BillHeadSummaryAdapter
 *
 * @description: 契约summaryBill汇总查询接口适配器
 */
@Component
public class BillHeadSummaryAdapter implements IAdapter<AdapterParams, Object> {

    @Autowired
    private BillMainClient billMainClient;

    @Autowired
    private SummaryResultMapper summaryResultMapper;

    @Autowired
    private BillAdapterService billAdapterService;

    @Override
    @Retryable(value = Throwable.class, maxAttempts = 3, backoff = @Backoff(delay = 1000, multiplier = 1.5))
    public Object process(AdapterParams adapterParams) {

        final Map<String, Object> paramMap = adapterParams.getParams();

        final BillSearchModel billSearchModel = (BillSearchModel) paramMap.get("billSearchModel");

        // 构建SearchModel
        final SearchModel searchModel = billAdapterService.buildHasSearchModelForAdapter(billSearchModel);
        // 映射search字段
        SearchModelUtil.mapFields(searchModel);
        // 去除对应的排序规则
        searchModel.setSort(null);
        // Written fully qualified because the simple name BillSearchModel is already taken by the
        // imported contract model.
        final com.calnelor.receipt.vo.request.BillSearchModel model = new com.calnelor.receipt.vo.request.BillSearchModel();
        model.setSearchModel(searchModel);
        model.setModel(com.calnelor.receipt.vo.request.BillSearchModel.Model.MAIN);
        // Status, role and upload side are copied straight from the contract model, alongside the
        // search model built from it.
        model.setBillStatus(billSearchModel.getBillStatus());
        model.setUserRole(billSearchModel.getUserRole());
        model.setUploadSide(billSearchModel.getUploadSide());
        final Response<List<ResSummary>> summary =
                billMainClient.summary(adapterParams.getTenantId(), model);
        BillSummaryResponse response = new BillSummaryResponse();
        if (summary.isOk()) {
            response.setCode(BaseResponse.OK);
            List<ResSummary> result = summary.getResult();
            response.setMessage("查询成功");
            response.setResult(summaryResultMapper.mapToResSummaries(result));
        } else {
            response.setMessage(summary.getMessage());
            response.setCode(BaseResponse.Fail);
        }
        return response;
    }

    @Override
    public String adapterName() {
        return "summaryBill";
    }


}

/*
 * Looks up bill source relations for a list of sales bill item ids. It reads the id list from the
 * adapter parameters and sends it as the target bill ids of a query request to the bill source
 * client for the caller's tenant. The outcome is wrapped in a BillSourceResponse: on success the
 * result list is converted by the mapper, and on failure the code is set to fail and the client's
 * message is copied.
 */
package com.calnelor.adapter.component.query;

import com.calnelor.adapter.core.client.BillSourceClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.mapstruct.BillSourceMapper;
import com.calnelor.phoenix.bill.client.model.BillSourceResponse;
import com.calnelor.receipt.vo.BillSource;
import com.calnelor.receipt.vo.request.BillSourceRelQueryRequest;
import com.calnelor.receipt.vo.response.Response;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 根据订单明细id查询合票关系
 */
@Component
public class BillQuerySourceByItemIdAdapter implements IAdapter<AdapterParams, Object> {

    @Autowired
    private BillSourceClient billSourceClient;

    @Autowired
    private BillSourceMapper billSourceMapper;


    @Override
    public Object process(AdapterParams adapterParams) {
        Map<String, Object> params = adapterParams.getParams();
        // The unchecked cast reads whatever is stored under "salesbillItemIdList"; a missing key
        // yields null, which is passed on unchanged as the target ids.
        List<Long> ids = (List<Long>) params.get("salesbillItemIdList");

        // ids -> targetid
        BillSourceRelQueryRequest relQueryRequest = new BillSourceRelQueryRequest();
        relQueryRequest.setTargetBillIds(ids);

        Response<List<BillSource>> sourceResponse = billSourceClient.queryBillSource(adapterParams.getTenantId(), relQueryRequest);

        BillSourceResponse response = new BillSourceResponse();

        // Only an ok response has its result mapped; on failure the result stays unset, so callers
        // must check the code before reading it.
        if(sourceResponse.isOk() ){
            response.setCode(BillSourceResponse.OK);

            // 做字段转化
            response.setResult(
                    billSourceMapper.mapToBillSourceRelationShip(sourceResponse.getResult())
            );
        }else{
            response.setCode(BillSourceResponse.Fail);

            response.setMessage(sourceResponse.getMessage());
        }

        return response;
    }



    public String adapterName() {
        return "queryBillSource";
    }
}

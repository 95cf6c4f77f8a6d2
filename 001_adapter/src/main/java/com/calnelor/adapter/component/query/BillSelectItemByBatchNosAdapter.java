/*
 * Fetches the items belonging to a list of batch numbers, limited to the OUTER_DATA inner flag,
 * and converts them to item views with ConverterToItemEntity. No retry applies, and the client
 * status is not checked.
 */
package com.calnelor.adapter.component.query;

import com.calnelor.adapter.core.client.BillItemClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.mapstruct.ConverterToItemEntity;
import com.calnelor.receipt.enums.BillInnerFlag;
import com.calnelor.receipt.vo.BillBatchNosRequest;
import com.calnelor.receipt.vo.BillItem;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BillSelectItemByBatchNosAdapter implements IAdapter<AdapterParams, Object> {


    @Autowired
    private BillItemClient itemClient;
    @Autowired
    private ConverterToItemEntity converterToItemEntity;


    @Override
    public Object process(AdapterParams adapterParams) {
        String tenantId = adapterParams.getTenantId();
        Map<String, Object> params = adapterParams.getParams();
        List<Long> batchNos = (List<Long>) params.get("batchNos");
        BillBatchNosRequest batchNosRequest = new BillBatchNosRequest();
        batchNosRequest.setBatchNos(batchNos);
        // The flag is fixed, so this adapter never returns items carrying any other inner flag
        // value.
        batchNosRequest.setInnerFlag(BillInnerFlag.OUTER_DATA);
        // getResult is read straight from the response; a failed call is not distinguished from an
        // empty result before conversion.
        List<BillItem> items = itemClient.queryItemsByBatchNoAnFlag(tenantId, batchNosRequest).getResult();
        return converterToItemEntity.mapToItemVoList(items);
    }

    public String adapterName() {
        return "selectItemByBatchNos";
    }
}

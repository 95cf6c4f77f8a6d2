/*
 * Builds a TaxCodeModel from a single bill item fetched by id. The "itemId" parameter is wrapped
 * in a one-element list for BillItemClient.queryBillItem. The tax code fields of the first
 * returned item are copied into a new TaxCodeModel, and null is returned when no item is found.
 */
package com.calnelor.adapter.component.query;

import com.calnelor.adapter.core.client.BillItemClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.phoenix.bill.client.model.TaxCodeModel;
import com.calnelor.receipt.vo.BillItem;
import com.calnelor.receipt.vo.response.Response;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * 获得taxCodeModel.
 */
@Component
public class GetCodeModelAdapter implements IAdapter<AdapterParams, Object> {

    private static final Logger log = LoggerFactory.getLogger(GetCodeModelAdapter.class);

    @Autowired
    private BillItemClient billItemClient;

    /**
     * Spring Retry makes up to three attempts on any Throwable, waiting 1000 ms and then 1500 ms.
     * Only thrown errors cause a retry; an empty result simply returns null.
     */
    @Retryable(value = {Throwable.class}, maxAttempts = 3, backoff = @Backoff(delay = 1000, multiplier = 1.5))
    @Override
    public Object process(AdapterParams adapterParams) {
        Map<String, Object> params = adapterParams.getParams();
        String tenantId = adapterParams.getTenantId();
        // A missing "itemId" entry gives null here, which Arrays.asList wraps as a one-element
        // list holding null.
        Long itemId = (Long) params.get("itemId");
        Response<List<BillItem>> response = billItemClient.queryBillItem(tenantId, Arrays.asList(itemId));
        List<BillItem> result = response.getResult();
        if(CollectionUtils.isEmpty(result)) {
            return null;
        }
        // Only the first element is used, and any further items in the result are ignored.
        BillItem billItem = result.get(0);
        TaxCodeModel taxCodeModel = new TaxCodeModel();
        taxCodeModel.setGoodsTaxNo(billItem.getGoodsTaxNo());
        taxCodeModel.setItemName(billItem.getItemName());
        taxCodeModel.setItemShortName(billItem.getItemShortName());
        // The tax rate is converted with toString only when present, so a null rate leaves the
        // model's field unset rather than holding the text "null".
        if(billItem.getTaxRate() != null){
            taxCodeModel.setTaxRate(billItem.getTaxRate().toString());
        }

        taxCodeModel.setTaxPre(billItem.getTaxPre());
        taxCodeModel.setTaxPreCon(billItem.getTaxPreCon());
        taxCodeModel.setZeroTax(billItem.getZeroTax());

        return taxCodeModel;
    }

    public String adapterName() {
        return "getCodeModel";
    }
}

// Stand-in for the host's bill operation adapter service.
package com.calnelor.phoenix.bill.client.api.adapter;

import com.calnelor.phoenix.bill.client.api.adapter.model.AbandonBillCheckRequest;
import com.calnelor.phoenix.bill.client.api.adapter.model.BillMatchInvoiceVo;
import com.calnelor.phoenix.bill.client.api.adapter.model.ConfigRequestModel;
import com.calnelor.phoenix.bill.client.api.adapter.model.SysConfigExtBean;
import com.calnelor.phoenix.bill.client.model.BillItemUpdateModel;
import com.calnelor.phoenix.bill.client.model.BillMain;
import com.calnelor.phoenix.bill.client.model.BillSearchModel;
import com.calnelor.phoenix.bill.client.model.OrdSalesbillVO;
import com.calnelor.seller.config.client.model.MsBusinessObjMetadataBean;
import com.calnelor.seller.config.client.model.TaxNationalCode;
import com.calnelor.seller.invoice.client.model.update.UpdatePreInvoiceAndInvoiceExtFieldsRequest;
import com.calnelor.xplatframework.model.Response;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface BillOperationAdapterService {

    void saveBillMatchInvoice(List<BillMatchInvoiceVo> matchInvoiceVos);

    void buildModelAuthority(BillSearchModel billSearchModel);

    Response<Object> preCheckInvalidBizOrder(AbandonBillCheckRequest request);

    Response<Object> delPreInvoiceByBatchNos(List<Long> batchNos);

    void sendBillMessage(String remark, Map headers, int code);

    BillSearchModel convertMakeoutInvoiceRequest2BillSearchModel(BillItemUpdateModel updateModel, Object arg2);

    Response<Object> validateAndFillBillInvoiceCodeNo(BillMain updateBillItems, OrdSalesbillVO ordSalesbillVO);

    List<MsBusinessObjMetadataBean> queryMsMetadataItemList(Long groupId, String objType);

    List<String> getBlueTaxRate();

    SysConfigExtBean querySysInfoConfig(ConfigRequestModel configRequestModel);

    Response<Object> updatePreInvoiceAndInvoiceExtFields(UpdatePreInvoiceAndInvoiceExtFieldsRequest request);

    Response<Object> checkBillMainBeforeUpdate(Set billMainSet, Set billItemSet, BillItemUpdateModel updateModel,
            String billType, Long groupId);

    void convertToRealGoods(BillItemUpdateModel billItemUpdateModel);

    TaxNationalCode getNationalTaxCode(String goodsTaxNo);
}

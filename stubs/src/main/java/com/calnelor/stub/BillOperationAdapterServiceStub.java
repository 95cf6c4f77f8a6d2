// Stand-in for the host's bill operation service, working on the receipt stand-in's store.
package com.calnelor.stub;

import com.calnelor.phoenix.bill.client.api.adapter.BillOperationAdapterService;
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
import org.springframework.stereotype.Component;

@Component
public class BillOperationAdapterServiceStub implements BillOperationAdapterService {

    @Override
    public void saveBillMatchInvoice(List<BillMatchInvoiceVo> matchInvoiceVos) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public void buildModelAuthority(BillSearchModel billSearchModel) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public Response<Object> preCheckInvalidBizOrder(AbandonBillCheckRequest request) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public Response<Object> delPreInvoiceByBatchNos(List<Long> batchNos) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public void sendBillMessage(String remark, Map headers, int code) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public BillSearchModel convertMakeoutInvoiceRequest2BillSearchModel(BillItemUpdateModel updateModel, Object arg2) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public Response<Object> validateAndFillBillInvoiceCodeNo(BillMain updateBillItems, OrdSalesbillVO ordSalesbillVO) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public List<MsBusinessObjMetadataBean> queryMsMetadataItemList(Long groupId, String objType) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public List<String> getBlueTaxRate() {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public SysConfigExtBean querySysInfoConfig(ConfigRequestModel configRequestModel) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public Response<Object> updatePreInvoiceAndInvoiceExtFields(UpdatePreInvoiceAndInvoiceExtFieldsRequest request) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public Response<Object> checkBillMainBeforeUpdate(Set billMainSet, Set billItemSet, BillItemUpdateModel updateModel, String billType, Long groupId) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public void convertToRealGoods(BillItemUpdateModel billItemUpdateModel) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public TaxNationalCode getNationalTaxCode(String goodsTaxNo) {
        throw new UnsupportedOperationException("TODO");
    }
}

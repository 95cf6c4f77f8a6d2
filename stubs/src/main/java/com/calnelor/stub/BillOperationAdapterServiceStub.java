// Stand-in for the host's bill operation service, working on the receipt stand-in's store.
package com.calnelor.stub;

import com.calnelor.phoenix.bill.client.api.adapter.BillOperationAdapterService;
import com.calnelor.phoenix.bill.client.api.adapter.model.AbandonBillCheckRequest;
import com.calnelor.phoenix.bill.client.api.adapter.model.BillMatchInvoiceVo;
import com.calnelor.phoenix.bill.client.api.adapter.model.ConfigRequestModel;
import com.calnelor.phoenix.bill.client.api.adapter.model.SysConfigExtBean;
import com.calnelor.phoenix.bill.client.model.BillItem;
import com.calnelor.phoenix.bill.client.model.BillItemUpdateModel;
import com.calnelor.phoenix.bill.client.model.BillMain;
import com.calnelor.phoenix.bill.client.model.BillSearchModel;
import com.calnelor.phoenix.bill.client.model.OrdSalesbillVO;
import com.calnelor.seller.config.client.model.MsBusinessObjMetadataBean;
import com.calnelor.seller.config.client.model.TaxNationalCode;
import com.calnelor.seller.invoice.client.model.update.UpdatePreInvoiceAndInvoiceExtFieldsRequest;
import com.calnelor.xplatframework.apimodel.UserInfo;
import com.calnelor.xplatframework.model.Response;
import com.calnelor.xplatframework.spring.domain.UserInfoHolder;
import com.calnelor.xplatmq.rabbit.RabbitmqService;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class BillOperationAdapterServiceStub implements BillOperationAdapterService {

    /** The tax rates a blue invoice may carry, from the host's settings. */
    @Value("${bill.blue.tax.rates}")
    private List<String> blueTaxRates;

    /** Where the host sends a bill's processing result back to the bill's system. */
    static final String BILL_MESSAGE_QUEUE = "bill_message";

    @Autowired
    private ReceiptServiceStub receipt;

    @Autowired
    private RabbitmqService rabbitmqService;

    @Autowired
    private UserInfoHolder<UserInfo> userInfoHolder;

    /** The tenant of the current user. */
    private String tenant() {
        return String.valueOf(userInfoHolder.get().getGroupId());
    }

    @Override
    public void saveBillMatchInvoice(List<BillMatchInvoiceVo> matchInvoiceVos) {
        matchInvoiceVos.forEach(matchInvoiceVo -> receipt.saveRecord(tenant(), matchInvoiceVo));
    }

    @Override
    public void buildModelAuthority(BillSearchModel billSearchModel) {
        // The stand-in's users may see every bill of their tenant: there is no authority to add.
    }

    @Override
    public Response<Object> preCheckInvalidBizOrder(AbandonBillCheckRequest request) {
        // The platform accepts ("1") a settlement number it holds as a normal bill of the seller and
        // purchaser asked for, and refuses the others.
        List<Map<String, Object>> results = new ArrayList<>();
        for (String salesbillNo : request.getSalesbillNos()) {
            boolean held = !receipt.mains(tenant(), main -> salesbillNo.equals(main.getBillNo()) && Integer.valueOf(1).equals(main.getStatus())
                    && Objects.equals(request.getSellerTaxNo(), main.getSellerTaxNo())
                    && Objects.equals(request.getPurchaserTaxNo(), main.getPurchaserTaxNo())).isEmpty();
            Map<String, Object> result = new HashMap<>();
            result.put("settlementNo", salesbillNo);
            result.put("processFlag", held ? "1" : "0");
            result.put("processRemark", held ? "可作废" : "平台未找到该购销方的结算单");
            results.add(result);
        }
        return Response.ok("success", results);
    }

    @Override
    public Response<Object> delPreInvoiceByBatchNos(List<Long> batchNos) {
        com.calnelor.receipt.vo.response.Response<Object> deleted = receipt.afterPreInvDeleteBillStatus(tenant(), batchNos);
        return Response.from(deleted.getCode(), deleted.getMessage(), deleted.getResult());
    }

    @Override
    public void sendBillMessage(String remark, Map headers, int code) {
        Map<String, Object> sent = new HashMap<>(headers);
        sent.put("code", code);
        rabbitmqService.send(BILL_MESSAGE_QUEUE, remark, sent);
    }

    @Override
    public BillSearchModel convertMakeoutInvoiceRequest2BillSearchModel(BillItemUpdateModel updateModel, Object arg2) {
        return updateModel.getConditions();
    }

    @Override
    public Response<Object> validateAndFillBillInvoiceCodeNo(BillMain updateBillItems, OrdSalesbillVO ordSalesbillVO) {
        // The original paper invoice needs its code and number: the bill's own fill the gaps.
        if (StringUtils.isEmpty(updateBillItems.getOriginInvoiceCode())) {
            updateBillItems.setOriginInvoiceCode(ordSalesbillVO.getOriginInvoiceCode());
        }
        if (StringUtils.isEmpty(updateBillItems.getOriginInvoiceNo())) {
            updateBillItems.setOriginInvoiceNo(ordSalesbillVO.getOriginInvoiceNo());
        }
        if (StringUtils.isEmpty(updateBillItems.getOriginInvoiceCode()) || StringUtils.isEmpty(updateBillItems.getOriginInvoiceNo())) {
            return Response.failed("原发票代码和号码不能为空!");
        }
        return null;
    }

    @Override
    public List<MsBusinessObjMetadataBean> queryMsMetadataItemList(Long groupId, String objType) {
        return new ArrayList<>(receipt.records(String.valueOf(groupId), MsBusinessObjMetadataBean.class));
    }

    @Override
    public List<String> getBlueTaxRate() {
        return blueTaxRates;
    }

    @Override
    public SysConfigExtBean querySysInfoConfig(ConfigRequestModel configRequestModel) {
        return receipt.records(tenant(), SysConfigExtBean.class).stream().findFirst().orElse(null);
    }

    @Override
    public Response<Object> updatePreInvoiceAndInvoiceExtFields(UpdatePreInvoiceAndInvoiceExtFieldsRequest request) {
        // Pre-invoices are not kept here: the synced fields are kept as a record.
        receipt.saveRecord(tenant(), request);
        return Response.ok("success");
    }

    @Override
    public Response<Object> checkBillMainBeforeUpdate(Set billMainSet, Set billItemSet, BillItemUpdateModel updateModel, String billType, Long groupId) {
        // Refuses a tax rate that is no rate (a number from 0 to below 1).
        String taxRate = updateModel.getUpdateDetailItems() == null ? null : updateModel.getUpdateDetailItems().getTaxRate();
        if (taxRate != null && !taxRate.matches("0(\\.\\d+)?")) {
            return Response.failed("税率不合法!");
        }
        return Response.ok("校验通过");
    }

    @Override
    public void convertToRealGoods(BillItemUpdateModel billItemUpdateModel) {
        // The goods record (kept as a bill item model with the goods id) replaces the detail.
        BillItem detail = billItemUpdateModel.getUpdateDetailItems();
        receipt.records(tenant(), BillItem.class).stream().filter(goods -> detail.getGoodsId().equals(goods.getGoodsId()))
                .findFirst().ifPresent(goods -> BeanUtils.copyProperties(goods, detail));
    }

    @Override
    public TaxNationalCode getNationalTaxCode(String goodsTaxNo) {
        return receipt.records(tenant(), TaxNationalCode.class).stream().filter(code -> Objects.equals(goodsTaxNo, code.getGoodsTaxNo()))
                .findFirst().orElse(null);
    }
}

/*
 * Converts the loosely typed billMains and billItems params into bill details, sends them to the
 * receipt service in one push-enabled call, and reports the result for each bill. Mains are tagged
 * with a system-origin type, items are grouped under their main by salesbillId, and each main with
 * its items becomes a BillDetail. The reply splits origin ids into mapped ones (origin id to
 * platform bill id) and failed ones. Failed ids and the response message go to the bill adapter
 * service's handleExist.
 */
package com.calnelor.adapter.component.save;

import com.google.common.collect.Maps;
import com.calnelor.adapter.core.client.ReceiptSalesBillDetailClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.mapstruct.ReceiptBillItemMapper;
import com.calnelor.adapter.mapstruct.ReceiptBillMainMapper;
import com.calnelor.adapter.utils.JsonUtils;
import com.calnelor.adapter.vo.BillConvertItem;
import com.calnelor.adapter.vo.BillConvertMain;
import com.calnelor.phoenix.bill.client.api.adapter.BillAdapterService;
import com.calnelor.receipt.vo.BillDetail;
import com.calnelor.receipt.vo.BillItem;
import com.calnelor.receipt.vo.BillMain;
import com.calnelor.receipt.vo.BillReflectVo;
import com.calnelor.receipt.vo.PushInfo;
import com.calnelor.receipt.vo.request.BillDetailRequest;
import com.calnelor.receipt.vo.response.Response;
import com.calnelor.seller.enums.BillSystemOrigin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MakeSalesBillAdapter implements IAdapter<AdapterParams, Object> {


    private static final Logger log = LoggerFactory.getLogger(MakeSalesBillAdapter.class);
    @Autowired
    private ReceiptBillMainMapper billMainMapper;
    @Autowired
    private ReceiptBillItemMapper billItemMapper;
    @Autowired
    ReceiptSalesBillDetailClient receiptSalesBillDetailClient;
    @Autowired
    private BillAdapterService adapterService;

    @Override
    public Object process(AdapterParams adapterParams) {
        Map<String, Object> params = adapterParams.getParams();
        String tenantId = adapterParams.getTenantId();
        // Serializing the param to JSON and parsing it back turns whatever shape the caller put in
        // the map, such as a list of maps, into typed objects; the same is done for billItems
        // below.
        List<BillConvertMain> billConvertMains = JsonUtils.parseList(JsonUtils.serialize(params.get("billMains")),
                BillConvertMain.class);
        List<BillConvertItem> billConvertItems = JsonUtils.parseList(JsonUtils.serialize(params.get("billItems")),
                BillConvertItem.class);
        String groupId = String.valueOf(params.get("groupId"));
        Map<String, Object> headers = (Map<String, Object>) params.get("headers");
        billConvertMains.stream().forEach(x->{
            // equals is called on the enum value, so only an origin equal to the IMPORT value
            // gives type 1, and any other value, null included, gives 0.
            if(BillSystemOrigin.IMPORT.value().equals(x.getSystemOrig())){
                x.setSystemOrigType(1);
            } else {
                x.setSystemOrigType(0);
            }

        });
        // Items are keyed by salesbillId so each main can find its own items; for example, items
        // with ids 7, 7 and 8 give {7: two items, 8: one item}. groupingBy throws
        // NullPointerException if an item has a null salesbillId.
        Map<Long, List<BillConvertItem>> itemsByBillId = billConvertItems.stream().collect(Collectors.groupingBy(x -> x.getSalesbillId()));
        List<BillDetail> billDetails = billConvertMains.stream().map(main -> {
            List<BillItem> billItemList = billItemMapper.mapToBillItems(itemsByBillId.get(main.getSalesbillId()));
            BillMain billMain = billMainMapper.mapToBillMain(main);
            BillDetail billDetail = new BillDetail();
            billDetail.setItems(billItemList);
            billDetail.setMain(billMain);
            return billDetail;
        }).collect(Collectors.toList());
        BillDetailRequest billDetailRequest = new BillDetailRequest();
        billDetailRequest.setBillDetails(billDetails);
        PushInfo pushInfo = new PushInfo();
        pushInfo.setPushFlag(true);
        billDetailRequest.setPushInfo(pushInfo);
        Response<List<BillReflectVo>> response = receiptSalesBillDetailClient.newAddBillDetails(tenantId, billDetailRequest);
        Map<String, Object> map = Maps.newHashMap();
        List<Long> failSalebillIds = new ArrayList<>();
        if(response.isOk()) {
            HashMap<Long, Long> hashMap = Maps.newHashMap();
            List<BillReflectVo> billReflectVoList = response.getResult();
            for(BillReflectVo vo : billReflectVoList) {
                // A bill reported as already present goes to the failed list and gets no id
                // mapping. The response message is replaced with a fixed text so handleExist
                // receives it below. For example, mains A, B and C, with B present, give {A: idA,
                // C: idC} and failed [B].
                if(vo.getAlreadyFlag()) {
                    failSalebillIds.add(vo.getOriginBillId());
                    response.setMessage("业务单已在平台上存在"); //过滤掉存在的单子
                    continue;
                }
                hashMap.put(vo.getOriginBillId(), vo.getBillId());
            }
            map.put("midIdToPlateformId", hashMap);
            // successMains and successItems are the raw params as received, so they still include
            // any bill listed in failSalesBillIds.
            map.put("successMains", params.get("billMains"));
            map.put("successItems", params.get("billItems"));
            map.put("failSalesBillIds", failSalebillIds);
        } else {
            // When the call is not ok, every input main counts as failed, and the service's own
            // message is what handleExist receives.
            failSalebillIds =  billConvertMains.stream().map(BillConvertMain::getSalesbillId).collect(Collectors.toList());
            map.put("failSalesBillIds", failSalebillIds);
        }
        if (CollectionUtils.isNotEmpty(failSalebillIds)) {
            adapterService.handleExist(response.getMessage(),failSalebillIds);
        }
        return map;
    }

    @Override
    public String adapterName() {
        return "makeSalesBill";
    }
}

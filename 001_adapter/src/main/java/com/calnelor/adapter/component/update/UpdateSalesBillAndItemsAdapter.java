/*
 * Sends updated sales bill mains and items, plus newly inserted items, to the receipt detail
 * client in one sync request. Each of the three param entries holds loosely typed data. It is
 * serialized to JSON and parsed back into a typed BillConvertMain or BillConvertItem list, then
 * mapped to the client's bill types. The request goes out under the caller's tenant id, and
 * process always returns null.
 */
package com.calnelor.adapter.component.update;

import com.calnelor.adapter.core.client.ReceiptSalesBillDetailClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.mapstruct.ReceiptBillItemMapper;
import com.calnelor.adapter.mapstruct.ReceiptBillMainMapper;
import com.calnelor.adapter.utils.JsonUtils;
import com.calnelor.adapter.vo.BillConvertItem;
import com.calnelor.adapter.vo.BillConvertMain;
import com.calnelor.receipt.vo.request.BillAdapterSyncRequest;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class UpdateSalesBillAndItemsAdapter implements IAdapter<AdapterParams, Object> {

    private static final Logger log = LoggerFactory.getLogger(UpdateSalesBillAndItemsAdapter.class);

    @Autowired
    private ReceiptSalesBillDetailClient billDetailClient;

    @Autowired
    private ReceiptBillMainMapper mainMapper;

    @Autowired
    private ReceiptBillItemMapper itemMapper;

    @Override
    public Object process(AdapterParams adapterParams) {
        Map<String, Object> params = adapterParams.getParams();
        // 解析更新后主表明细
        Object billMainList = params.get("billMainList");
        Object billItemList = params.get("billItemList");
        Object insertBillItemList = params.get("insertBillItemList");
        // 反序列化为List<BillConvertMain> 以及 List<BillConvertItem>
        List<BillConvertMain> updateMains =
                JsonUtils.parseList(JsonUtils.serialize(billMainList), BillConvertMain.class);
        List<BillConvertItem> updateItems =
                JsonUtils.parseList(JsonUtils.serialize(billItemList), BillConvertItem.class);
        List<BillConvertItem> insetItems =
                JsonUtils.parseList(JsonUtils.serialize(insertBillItemList), BillConvertItem.class);

        String tenantId = adapterParams.getTenantId();

        // 调用phoenix的新增接口
        BillAdapterSyncRequest request = new BillAdapterSyncRequest();
        // Items to insert and items to update both go through the same item mapper. Mains go
        // through the main mapper.
        request.setInsertItems(itemMapper.mapToBillItems(insetItems));
        request.setUpdateMains(mainMapper.mapToBillMains(updateMains));
        request.setUpdateItems(itemMapper.mapToBillItems(updateItems));

        // The sync call's return value is not read here.
        billDetailClient.adapterSyncData(tenantId, request);


        return null;
    }

    /**
     * Name key under which this adapter is looked up.
     */
    public String adapterName() {
        return "updateSalesBillAndItems";
    }
}

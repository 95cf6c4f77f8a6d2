/*
 * Builds a simplified item list for the given bills and batch number. Items whose origin is not
 * NORMAL are replaced by the items they were derived from: their ids go to the source client, and
 * the original item ids it returns are queried again. The simple response receives the traced
 * originals first, then the untouched NORMAL items. An empty first query ends the call early with
 * a failure response.
 */
package com.calnelor.adapter.component.query;

import com.google.common.collect.Lists;
import com.calnelor.adapter.core.client.BillItemClient;
import com.calnelor.adapter.core.client.BillSourceClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.mapstruct.SimpleBillItemMapper;
import com.calnelor.phoenix.bill.client.model.SimpleBillItemResponse;
import com.calnelor.receipt.enums.BillOperationTypeEnum;
import com.calnelor.receipt.vo.BillItem;
import com.calnelor.receipt.vo.BillPrimitiveRel;
import com.calnelor.receipt.vo.response.Response;
import com.calnelor.xplatframework.apimodel.UserInfo;
import com.calnelor.xplatframework.spring.domain.UserInfoHolder;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * Queries the items of the given bills and batch number.
 * params : {passMap={billIds=[...], batchNo=...}}
 */
@Component
public class QuerySimpleInfoOfSalesBillAndBatchNoAdapter implements IAdapter<AdapterParams, Object> {

    @Autowired
    private BillItemClient itemClient;

    @Autowired
    private BillSourceClient sourceClient;

    @Autowired
    private SimpleBillItemMapper simpleBillItemMapper;

    @Autowired
    private UserInfoHolder<UserInfo> userInfoHolder;

    @Override
    @Retryable(value = Throwable.class, maxAttempts = 3, backoff = @Backoff(delay = 1000L, multiplier = 1.5))
    public Object process(AdapterParams adapterParams) {
        Map<String,Object> params = adapterParams.getParams();
        String tenantId = adapterParams.getTenantId();
        Map<String,Object> passMap = (Map<String,Object>) params.get("passMap");
        List<Long> billIds= (List<Long>) passMap.get("billIds");
        // Going through String.valueOf accepts a Long, an Integer or a numeric string, e.g. 42 or
        // "42" both give 42L; a missing batchNo becomes "null" and throws NumberFormatException.
        Long batchNo = Long.valueOf(String.valueOf(passMap.get("batchNo")));
        SimpleBillItemResponse simpleBillItemResponse = new SimpleBillItemResponse();
        Response<List<BillItem>> response = itemClient.queryBillItemByBillIdAndBatchNo(tenantId,billIds,batchNo);
        List<BillItem> result = response.getResult();

        // A null or empty item list returns a Fail response with a message, so no source lookup is
        // made.
        if(CollectionUtils.isEmpty(result)){
            simpleBillItemResponse.setCode(com.calnelor.xplatframework.model.Response.Fail);
            simpleBillItemResponse.setMessage("未获取到返回数据!");
            return simpleBillItemResponse;
        }
        // 判断有没有被拆分合并
        List<BillItem> splitOrMergedItems = result.stream().filter(item -> !BillOperationTypeEnum.NORMAL.value().equals(item.getOrigin())).collect(Collectors.toList());

        if(!CollectionUtils.isEmpty(splitOrMergedItems)){
            // Removing these from result means the final mapping at the end only covers NORMAL
            // items; the split or merged ones can only reappear through their traced originals.
            result.removeAll(splitOrMergedItems);
            List<Long> billItemIds = splitOrMergedItems.stream().map(BillItem::getId).collect(Collectors.toList());

            //trace source and add to return result
            Response<Map<Long,List<BillPrimitiveRel>>> mapResponse = sourceClient.queryBillPrimitiveSourceRel(tenantId, billItemIds);
            // With an empty or null source map the split and merged items are dropped without a
            // replacement, and only NORMAL items are returned.
            if(!CollectionUtils.isEmpty(mapResponse.getResult())){
                Map<Long,List<BillPrimitiveRel>> primitives = mapResponse.getResult();
                List<Long> originItemIds = Lists.newArrayList();
                // All origin item ids from every relation list are flattened into one list; ids
                // shared by several relations are added once per relation.
                primitives.values().stream().forEach(primitiveRelList -> {
                    primitiveRelList.forEach(p->{originItemIds.add(Long.valueOf(p.getOriginItemId()));});
                });
                // The response variable is reused for the second query, which looks the origin
                // items up by item id rather than by bill and batch.
                response = itemClient.queryBillItem(tenantId, originItemIds);
                simpleBillItemResponse.addItem(simpleBillItemMapper.mapToSimpleBillItems(response.getResult()));
            }
        }
        // Example: A is NORMAL and B is split from origins O1 and O2; B is removed, O1 and O2 are
        // added at the traced-originals step, and A is added here, giving O1, O2, A.
        simpleBillItemResponse.addItem(simpleBillItemMapper.mapToSimpleBillItems(result));
        return simpleBillItemResponse;
    }

    /**
     * Returns the fixed key "querySimpleInfoOfSalesBillAndBatchNo" that identifies this adapter.
     */
    public String adapterName() {
        return "querySimpleInfoOfSalesBillAndBatchNo";
    }
}

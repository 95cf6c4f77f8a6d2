/*
 * Validates the items of the given bills before conversion and gathers their batch data. After
 * guarding against empty input and an empty result, it fails if any item's origin is not ORIGINAL.
 * It also fails if one non-zero batch number spans more than one bill number. Otherwise it returns
 * an OK response whose data map holds the positive batch numbers and positive item ids. Checks run
 * in that order, so the first failing rule decides the message.
 */
package com.calnelor.adapter.component.query;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.calnelor.adapter.core.client.BillItemClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.receipt.enums.SourceRelationTypeFlag;
import com.calnelor.receipt.vo.BillItem;
import com.calnelor.xplatframework.model.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class ValidateBillItemByAdapter implements IAdapter<AdapterParams, Object> {

    private static final Logger log = LoggerFactory.getLogger(ValidateBillItemByAdapter.class);

    @Autowired
    private BillItemClient itemClient;

    @Override
    @Retryable(value = Throwable.class, maxAttempts = 3, backoff = @Backoff(delay = 1000L, multiplier = 1.5))
    public Object process(AdapterParams adapterParams) {
        String tenantId = adapterParams.getTenantId();
        Map<String,Object> params = adapterParams.getParams();
        List<Long> billIdList = (List<Long>) params.get("billIdList");

        // Missing or empty "billIdList" fails without calling the item client.
        if(CollectionUtils.isEmpty(billIdList)){
            return Response.failed("查询参数为空!");
        }
        com.calnelor.receipt.vo.response.Response<List<BillItem>> response = itemClient.queryBillItemByBillId(tenantId, billIdList);
        List<BillItem> result = response.getResult();

        if(CollectionUtils.isEmpty(result)){
            return Response.failed("查询结果为空!");
        }
        // intValue unboxes the origin, so an item with a null origin throws here. distinct keeps
        // each offending bill number once, even when several of its items are split.
        List<String> notMatchedBillNoList = result.stream().filter(
                c ->  c.getOrigin().intValue() != SourceRelationTypeFlag.ORIGINAL.value())
                .map(BillItem::getBillNo).distinct().collect(Collectors.toList());

        if(!CollectionUtils.isEmpty(notMatchedBillNoList)) {
            String billNoString = Joiner.on(",").join(notMatchedBillNoList);
            // Bill numbers are joined with commas and capped at 2000 characters.
            billNoString = StringUtils.substring(billNoString,0,2000);
            return Response.failed("业务单已经被拆分或合并，如要转换请先撤回拆分合并恢复到原始业务单。业务单号：【" + billNoString + "】");
        }

        Set<Long> outBatchNoSet = Sets.newHashSet();
        List<Long> outItemIdWithBatchNoList = Lists.newArrayList();

        result.forEach(item->{
            // Only positive batch numbers and ids are kept; an item without batchNo adds no batch
            // number, a null id throws on unboxing here.
            if(Objects.nonNull(item.getBatchNo()) && item.getBatchNo()>0) outBatchNoSet.add(item.getBatchNo());
            if(item.getId()>0) outItemIdWithBatchNoList.add(item.getId());
        });
        //获取明细表中BatchNo不为0并且同一BatchNo下FBillNo不同的业务单
        Map<Long, Set<String>> collect = result.stream().filter(
                i -> Objects.nonNull(i.getBatchNo()) && i.getBatchNo() != 0).collect(
                Collectors.groupingBy(BillItem::getBatchNo, Collectors.mapping(i -> i.getBillNo(), Collectors.toSet())));
        // The first batch whose set holds more than one bill number ends the loop with a failure.
        // Example: batch 7 with items from S1 and S2 gives {S1, S2} and fails; batch 8 with two
        // items of S3 gives {S3} and passes.
        for(Map.Entry<Long,Set<String>> entry:collect.entrySet()){

            Set<String> value = entry.getValue();
            if (value.size() > 1) {
                //一组batchNo存在多个业务单号时，返回校验失败
                return Response.failed("业务单已通过组合合并生成预制发票,如要转换请先删除业务单下预制发票.");
            }
        }
        HashMap<String,Object> map = Maps.newHashMap();
        map.put("outBatchNoSet",outBatchNoSet);
        // This list holds every positive item id, whatever its batch number.
        map.put("itemIdWithBatchNoList",outItemIdWithBatchNoList);
        return Response.ok("校验通过!",map);
    }

    /**
     * Returns the fixed key "validateBillItemBy" that identifies this adapter.
     */
    public String adapterName() {
        return "validateBillItemBy";
    }
}

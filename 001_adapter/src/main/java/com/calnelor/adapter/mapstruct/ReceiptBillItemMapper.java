/*
 * Declares MapStruct conversions from the flat BillConvertItem to the receipt model's BillItem and
 * BillItemExt, with Spring building and registering the generated implementation. mapToBillItem
 * renames the sales bill keys and formats times. After it finishes, the map hook stores a
 * JSON-derived copy of the item's ext data in extendJson, adding any special additions found in
 * the item's JSON string.
 */
package com.calnelor.adapter.mapstruct;

import com.google.common.collect.Maps;
import com.calnelor.adapter.mapstruct.annotation.FreezeAmountTargetFieldMapping;
import com.calnelor.adapter.mapstruct.annotation.ItemOuterAmountTargetMapping;
import com.calnelor.adapter.utils.JsonUtils;
import com.calnelor.adapter.vo.BillConvertItem;
import com.calnelor.receipt.vo.BillItem;
import com.calnelor.receipt.vo.BillItemExt;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.mapstruct.AfterMapping;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.MappingTarget;
import org.mapstruct.Mappings;
import org.springframework.util.CollectionUtils;

@Mapper(componentModel = "spring")
public interface ReceiptBillItemMapper {

    @ItemOuterAmountTargetMapping
    @Mappings({
            // The salesbill-prefixed keys become id, itemNo, billId and billNo. Times are passed
            // through DateUtils.format rather than copied directly.
            @Mapping(source = "salesbillItemId", target = "id"),
            @Mapping(source = "salesbillItemNo", target = "itemNo"),
            @Mapping(source = "salesbillId", target = "billId"),
            @Mapping(source = "salesbillNo", target = "billNo"),
            @Mapping(target = "createTime", expression = "java(com.calnelor.adapter.utils.DateUtils.format(convertItem.getCreateTime()))"),
            @Mapping(target = "updateTime", expression = "java(com.calnelor.adapter.utils.DateUtils.format(convertItem.getUpdateTime()))")
    })
    @FreezeAmountTargetFieldMapping
    BillItem mapToBillItem(BillConvertItem convertItem);

    /**
     * The generated list method calls mapToBillItem for each element, so the after-mapping hook
     * runs once per item.
     */
    List<BillItem> mapToBillItems(List<BillConvertItem> items);

    BillItemExt mapToBillItemExt(BillConvertItem convertItem);

    /**
     * 保存一份副本Ext信息
     */
    @AfterMapping
    default void map(BillConvertItem convertItem, @MappingTarget BillItem billItem) {
        // The ext is built from the same source item, so extendJson mirrors the ext's fields.
        BillItemExt itemExt = mapToBillItemExt(convertItem);

        // Serializing and parsing again turns the ext object into a plain key-value map.
        billItem.setExtendJson(JsonUtils.parseMap(JsonUtils.serialize(itemExt)));

        if (StringUtils.isNotBlank(convertItem.getSpecialAdditionStr())) {
            // A non-blank string is read as a JSON array of objects.
            List<Map> maps = JsonUtils.parseList(convertItem.getSpecialAdditionStr(), Map.class);

            Map<String, Object> extendJson = billItem.getExtendJson();
            if (CollectionUtils.isEmpty(extendJson)) {
                // 正常是有数据
                extendJson = Maps.newHashMap();
                // An empty or null map is replaced with a fresh one set on the item, so the put
                // below always has a target.
                billItem.setExtendJson(extendJson);
            }

            // 过滤信息
            List<Map> collect = maps.stream().filter(m -> !CollectionUtils.isEmpty(m)).collect(Collectors.toList());
            // Empty entries are dropped, and the key is written only if at least one remains. For
            // example, [{},{"a":1}] is stored as the string [{"a":1}].
            if (!CollectionUtils.isEmpty(collect)) {
                // 塞入扩展信息中
                extendJson.put("specialAdditions", JsonUtils.serialize(collect));
            }
        }
    }

}

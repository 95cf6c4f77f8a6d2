/*
 * Declares MapStruct mappings from two item sources, OrdSalesbillItemVO and the receipt BillItem,
 * to the seller BillItem. mapToBillItem and update skip specialAdditions. Two after-mapping hooks,
 * chosen by source type, then rebuild that list, converting each Map<String, String> into a new
 * Map<String, Object>. For the receipt item, the hook also parses extendJson into a BillItemExt
 * and overlays it through update before handling its specialAdditions.
 */
package com.calnelor.adapter.mapstruct;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calnelor.adapter.utils.JsonUtils;
import com.calnelor.phoenix.bill.client.model.OrdSalesbillItemVO;
import com.calnelor.receipt.vo.BillItemExt;
import com.calnelor.seller.invoice.client.model.BillItem;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.mapstruct.AfterMapping;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.MappingTarget;
import org.mapstruct.Mappings;
import org.springframework.util.CollectionUtils;

@Mapper(componentModel = "spring")
public interface SellerBillItemMapper {

    /**
     * OrdSalesbillItemVO To BillItem,specialAdditions由@AfterMapping单独转换
     */
    @Mapping(target = "specialAdditions", ignore = true)
    BillItem mapToBillItem(OrdSalesbillItemVO vo);

    /**
     * OrdSalesbillItemVO list To BillItem list
     */
    List<BillItem> mapToBillItems(List<OrdSalesbillItemVO> ordSalesbillItemVOs);

    /**
     * BillItem To BillItem,扩展字段由@AfterMapping从extendJson中补充
     */
    @Mappings({
            // These renames bridge the source's outer* discount names to the target's outter*
            // names, along with id, itemNo, billId and billNo.
            @Mapping(source = "id", target = "salesbillItemId"),
            @Mapping(source = "itemNo", target = "salesbillItemNo"),
            @Mapping(source = "billId", target = "salesbillId"),
            @Mapping(source = "billNo", target = "salesbillNo"),
            @Mapping(source = "outerDiscountWithTax", target = "outterDiscountWithTax"),
            @Mapping(source = "outerDiscountWithoutTax", target = "outterDiscountWithoutTax"),
            @Mapping(source = "outerDiscountTax", target = "outterDiscountTax")
    })
    BillItem toBillItem(com.calnelor.receipt.vo.BillItem item);

    /**
     * BillItem list To BillItem list
     */
    List<BillItem> toBillItems(List<com.calnelor.receipt.vo.BillItem> items);


    /**
     * 扩展字段更新到target,specialAdditions除外
     */
    @Mapping(target = "specialAdditions", ignore = true)
    void update(BillItemExt itemExt, @MappingTarget BillItem target);

    /**
     * 扩展字段来源extendJson,to billitem
     */
    @AfterMapping
    default void map(com.calnelor.receipt.vo.BillItem item, @MappingTarget BillItem target) {
        Map<String, Object> extendJson = item.getExtendJson();

        if (!CollectionUtils.isEmpty(extendJson)) {

            // Passing the map through a JSON string turns the untyped extendJson into a typed
            // BillItemExt.
            String str = JsonUtils.serialize(extendJson);
            // 转为扩展字段对象
            BillItemExt itemExt =  JsonUtils.parse(str, BillItemExt.class);
            // The overlay runs before the specialAdditions branch, so the ext fields are written
            // even when specialAdditions is empty and the method returns early.
            update(itemExt, target);

            if (Objects.nonNull(itemExt)) {
                //specialAdditions为空则不处理
                if (CollectionUtils.isEmpty(itemExt.getSpecialAdditions())) {
                    // An empty or missing list leaves target's specialAdditions as the main
                    // mapping set it.
                    return;
                }
                //Map<String,String>转为Map<String,Object>
                List<Map<String,Object>> specialAdditions =
                        itemExt.getSpecialAdditions()
                                .stream()
                                .map(s -> {
                                    // Each element gets its own HashMap holding the same keys and
                                    // string values. For example, {"code":"A1"} becomes a
                                    // Map<String, Object> with that one entry.
                                    Map<String, Object> additionMap= Maps.newHashMap();
                                    for(Map.Entry<String ,String> m:s.entrySet()){
                                        additionMap.put(m.getKey(), m.getValue());
                                    }
                                    return additionMap;
                                })
                                .collect(Collectors.toList());
                // Replaces whatever list target held with the converted one.
                target.setSpecialAdditions(specialAdditions);
            }
        }
    }

    /**
     * specialAdditions直接来源OrdSalesbillItemVO,to billitem
     */
    @AfterMapping
    default void map(OrdSalesbillItemVO itemVO, @MappingTarget BillItem item) {
        List<Map<String, String>> specialAdditions =  itemVO.getSpecialAdditions();

        // A null or empty source list leaves target's specialAdditions unset, which matches the
        // ignore on mapToBillItem.
        if (!CollectionUtils.isEmpty(specialAdditions)) {
            //Map<String,String>转为Map<String,Object>
            List<Map<String,Object>> list= Lists.newArrayList();
            for(Map<String,String> each: specialAdditions){
                // A fresh map for each element means later changes to the target's maps do not
                // reach the VO's maps.
                Map<String, Object> stringObjectMap= Maps.newHashMap();
                for(Map.Entry<String ,String> m:each.entrySet()){
                    stringObjectMap.put(m.getKey(), m.getValue());
                }
                list.add(stringObjectMap);
            }
            item.setSpecialAdditions(list);
        }
    }
}

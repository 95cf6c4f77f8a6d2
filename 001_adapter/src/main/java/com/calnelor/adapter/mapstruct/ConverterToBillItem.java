/*
 * Declares the Spring MapStruct mapping from stored salesbill item entities to receipt BillItem
 * views, for one entity or a list. Item and bill ids and numbers are renamed, the outer and freeze
 * amounts come from composed annotations, and both timestamps are formatted. An after-mapping hook
 * builds a BillItemExt from the same entity and stores it on the item as a JSON-derived map.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.adapter.mapstruct.annotation.FreezeAmountTargetFieldMapping;
import com.calnelor.adapter.mapstruct.annotation.ItemOuterAmountTargetMapping;
import com.calnelor.adapter.utils.JsonUtils;
import com.calnelor.phoenix.bill.repository.model.OrdSalesbillItemEntity;
import com.calnelor.receipt.vo.BillItem;
import com.calnelor.receipt.vo.BillItemExt;

import java.util.List;

import org.mapstruct.AfterMapping;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.MappingTarget;
import org.mapstruct.Mappings;

@Mapper(componentModel = "spring")
public interface ConverterToBillItem {

    /**
     * Through the composed annotations, outer discount and prepay amounts are read from the
     * entity's Outter-spelled fields, and freeze amounts from its abandon-freeze fields.
     */
    @ItemOuterAmountTargetMapping
    @Mappings({
            @Mapping(source="salesbillItemId", target="id"),
            @Mapping(source="salesbillItemNo", target="itemNo"),
            @Mapping(source="salesbillId", target="billId"),
            @Mapping(source="salesbillNo", target="billNo"),
            @Mapping(target="createTime", expression = "java(com.calnelor.adapter.utils.DateUtils.format(convertItem.getCreateTime()))"),
            @Mapping(target="updateTime", expression = "java(com.calnelor.adapter.utils.DateUtils.format(convertItem.getUpdateTime()))")
    })
    @FreezeAmountTargetFieldMapping
    BillItem mapToBillItem(OrdSalesbillItemEntity convertItem);

    List<BillItem> mapToBillItems(List<OrdSalesbillItemEntity> convertItems);

    BillItemExt mapToBillItemExt(OrdSalesbillItemEntity convertItem);

    @AfterMapping
    default void map(OrdSalesbillItemEntity convertItem, @MappingTarget BillItem billItem) {
        // The extension view holds the lock flag, customer number, category names and ext1 through
        // ext20.
        BillItemExt itemExt=mapToBillItemExt(convertItem);
        // Serializing and then parsing turns the extension object into a generic map keyed by
        // property name, and that map becomes extendJson.
        billItem.setExtendJson(JsonUtils.parseMap(JsonUtils.serialize(itemExt)));
    }
}

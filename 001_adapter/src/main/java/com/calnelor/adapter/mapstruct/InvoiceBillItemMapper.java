/*
 * Turns BillItem records into InvoiceBillItem objects as a Spring bean. The annotations rename ids
 * and numbers to salesbill-prefixed fields and parse both timestamps. The list method applies the
 * single mapping per element. After each single mapping, the map hook parses the item's extendJson
 * into a BillItemExt and copies it onto the same InvoiceBillItem through update.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.adapter.mapstruct.annotation.ItemOuterAmountSourceMapping;
import com.calnelor.adapter.utils.JsonUtils;
import com.calnelor.phoenix.bill.client.model.InvoiceBillItem;
import com.calnelor.receipt.vo.BillItem;
import com.calnelor.receipt.vo.BillItemExt;

import java.util.List;
import java.util.Map;

import org.mapstruct.AfterMapping;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.MappingTarget;
import org.mapstruct.Mappings;

@Mapper(componentModel = "spring")
public interface InvoiceBillItemMapper {

    @ItemOuterAmountSourceMapping
    @Mappings({
            // Item id, bill id, bill number and item number move to salesbill-prefixed targets.
            // The times pass through DateUtils.parse instead of being copied.
            @Mapping(target = "createTime", expression = "java(com.calnelor.adapter.utils.DateUtils.parse(billItem.getCreateTime()))"),
            @Mapping(target = "updateTime", expression = "java(com.calnelor.adapter.utils.DateUtils.parse(billItem.getUpdateTime()))"),
            @Mapping(source = "id", target = "salesbillItemId"),
            @Mapping(source = "billId", target = "salesbillId"),
            @Mapping(source = "billNo", target = "salesbillNo"),
            @Mapping(source = "itemNo", target = "salesbillItemNo"),
    })
    InvoiceBillItem mapToInvoiceBillItem(BillItem billItem);

    List<InvoiceBillItem> mapToInvoiceBillItems(List<BillItem> billItem);

    void update(BillItemExt itemExt, @MappingTarget InvoiceBillItem invoiceBillItem);

    /**
     * Runs after the main field mapping, so extension values are written onto an InvoiceBillItem
     * that already holds the base fields.
     */
    @AfterMapping
    default void map(BillItem item, @MappingTarget InvoiceBillItem invoiceBillItem) {
        final Map<String, Object> extendJson = item.getExtendJson();
        // The extendJson map is serialized and parsed back without checking first whether it is
        // null or empty, so the JSON helper receives it as it is.
        final BillItemExt itemExt = JsonUtils.parse(JsonUtils.serialize(extendJson), BillItemExt.class);
        update(itemExt, invoiceBillItem);
    }
}

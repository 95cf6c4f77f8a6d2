/*
 * Maps the billing client's BillItem into the receipt service's BillUpdateItem. It also maps the
 * item into a BillItemExt, whose JSON form becomes the update item's extendJson map.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.adapter.utils.JsonUtils;
import com.calnelor.phoenix.bill.client.model.BillItem;
import com.calnelor.receipt.vo.BillItemExt;
import com.calnelor.receipt.vo.BillUpdateItem;

import java.util.List;
import java.util.Map;

import org.mapstruct.AfterMapping;
import org.mapstruct.Mapper;
import org.mapstruct.MappingTarget;

@Mapper(componentModel = "spring")
public interface BillItemMapper {

    BillUpdateItem map(BillItem billItem);

    List<BillUpdateItem> mapList(List<BillItem> billItems);

    BillItemExt billItemMapToExt(BillItem billItem);

    /**
     * Runs after a BillUpdateItem is built. The same source is mapped to BillItemExt, serialized
     * and parsed back as a Map, and that map replaces whatever extendJson held.
     */
    @AfterMapping
    default void serializeBillItemExt(BillItem billItem, @MappingTarget BillUpdateItem item){
        BillItemExt billItemExt = billItemMapToExt(billItem);
        item.setExtendJson(JsonUtils.parse(JsonUtils.serialize(billItemExt),Map.class));
    }

}

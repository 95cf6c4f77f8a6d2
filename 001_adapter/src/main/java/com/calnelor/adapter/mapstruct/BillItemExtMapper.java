/*
 * MapStruct contract that builds the bill client's BillItemExt from a receipt BillItem in two
 * steps. The first step is a direct field mapping with the outer/outter and id/itemNo renames.
 * Then an after-mapping hook parses the item's extendJson into a receipt-side BillItemExt and
 * copies it onto the target through the update method.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.adapter.utils.JsonUtils;
import com.calnelor.phoenix.bill.client.model.BillItemExt;
import com.calnelor.receipt.vo.BillItem;

import java.util.List;
import java.util.Map;

import org.mapstruct.AfterMapping;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.MappingTarget;
import org.mapstruct.Mappings;

@Mapper(componentModel = "spring")
public interface BillItemExtMapper {

    /**
     * outer* becomes outter*, id becomes salesbillItemId, and itemNo becomes salesbillItemNo.
     * Fields with matching names are mapped by name.
     */
    @Mappings({
            @Mapping(source = "outerDiscountWithTax", target = "outterDiscountWithTax"),
            @Mapping(source = "outerDiscountWithoutTax", target = "outterDiscountWithoutTax"),
            @Mapping(source = "outerDiscountTax", target = "outterDiscountTax"),
            @Mapping(source = "id", target = "salesbillItemId"),
            @Mapping(source = "itemNo", target = "salesbillItemNo"),
    })
    BillItemExt mapToBillItemExt(BillItem billItem);

    List<BillItemExt> mapToBillItemExtList(List<BillItem> billItems);

    /**
     * Copies a receipt-side BillItemExt onto an existing client BillItemExt instead of creating a
     * new one.
     */
    void update(com.calnelor.receipt.vo.BillItemExt itemExt ,@MappingTarget BillItemExt billItemExt);

    /**
     * This hook runs after the field mapping, so whatever update writes from extendJson is laid
     * over the values already copied from billItem. The map goes through JSON to become a typed
     * object, so its keys must match the receipt BillItemExt's property names.
     */
    @AfterMapping
    default void map(BillItem billItem, @MappingTarget BillItemExt billItemExt) {
        Map<String, Object> extendJson = billItem.getExtendJson();
        com.calnelor.receipt.vo.BillItemExt itemExt = JsonUtils.parse(JsonUtils.serialize(extendJson), com.calnelor.receipt.vo.BillItemExt.class);
        update(itemExt, billItemExt);
    }

}

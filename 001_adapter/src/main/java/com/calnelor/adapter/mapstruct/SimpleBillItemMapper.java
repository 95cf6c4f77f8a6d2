/*
 * Declares a Spring-managed MapStruct mapping from a receipt BillItem to a SimpleBillItem, and its
 * list form. Properties with matching names copy across, and the four listed mappings pair the
 * differently named ones.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.phoenix.bill.client.model.SimpleBillItem;
import com.calnelor.receipt.vo.BillItem;

import java.util.List;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;

@Mapper(componentModel = "spring")
public interface SimpleBillItemMapper {

    @Mappings({
        @Mapping(target="alreayAmountWithTax",source="alreadyAmountWithTax"),
        @Mapping(target="abandonFreezeAmountWithTax",source="freezeAmountWithTax"),
        @Mapping(target="salesbillItemId",source="id"),
        @Mapping(target="salesbillItemNo",source="itemNo")
    })
    SimpleBillItem mapToSimpleBillItem(BillItem billItem);
    List<SimpleBillItem> mapToSimpleBillItems(List<BillItem> billItems);
}

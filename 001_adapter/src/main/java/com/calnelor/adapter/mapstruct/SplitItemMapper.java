/*
 * Declares a Spring-managed MapStruct mapping from a SalesbillItem to a SplitItem, singly or for a
 * list.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.phoenix.bill.client.model.SalesbillItem;
import com.calnelor.receipt.vo.SplitItem;

import java.util.List;

import org.mapstruct.Mapper;

@Mapper(componentModel = "spring")
public interface SplitItemMapper {
    SplitItem mapTo(SalesbillItem salesbillItem);

    List<SplitItem> mapToList(List<SalesbillItem> items);
}

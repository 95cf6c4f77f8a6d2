/*
 * Declares a Spring-injectable MapStruct mapping that copies a client BillItem's extension fields
 * into a BillItemUpdateExt.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.phoenix.bill.client.model.BillItem;
import com.calnelor.receipt.vo.BillItemUpdateExt;

import org.mapstruct.Mapper;

@Mapper(componentModel = "spring")
public interface BillUpdateItemExtMapper {

    BillItemUpdateExt map(BillItem billItem);
}

/*
 * Declares a Spring-injectable MapStruct mapping that copies a client BillMain's extension fields
 * into a BillMainUpdateExt.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.phoenix.bill.client.model.BillMain;
import com.calnelor.receipt.vo.BillMainUpdateExt;

import org.mapstruct.Mapper;

@Mapper(componentModel = "spring")
public interface BillUpdateMainExtMapper {

    BillMainUpdateExt map(BillMain billMain);
}

/*
 * Declares a Spring-managed MapStruct mapper that converts a list of receipt bill sources into
 * bill client relationship records.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.phoenix.bill.client.model.BillSourceRelationship;
import com.calnelor.receipt.vo.BillSource;

import java.util.List;

import org.mapstruct.Mapper;

@Mapper(componentModel = "spring")
public interface BillSourceMapper {
    List<BillSourceRelationship> mapToBillSourceRelationShip(List<BillSource> billSources);
}

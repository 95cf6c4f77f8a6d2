/*
 * Declares the Spring-managed conversion from the client bill search model to the receipt-side
 * search model.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.receipt.vo.request.BillSearchModel;

import org.mapstruct.Mapper;

@Mapper(componentModel = "spring")
public interface BillSearchModelMapper {

    BillSearchModel mapToSearchModel(com.calnelor.phoenix.bill.client.model.BillSearchModel billSearchModel);
}

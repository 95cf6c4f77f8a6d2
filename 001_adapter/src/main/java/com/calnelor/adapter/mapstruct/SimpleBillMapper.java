/*
 * Declares a Spring-managed MapStruct mapping from a receipt BillMain to a SimpleBillMain, and its
 * list form.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.phoenix.bill.client.model.SimpleBillMain;
import com.calnelor.receipt.vo.BillMain;

import java.util.List;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;

@Mapper(componentModel = "spring")
public interface SimpleBillMapper {

    /**
     * Pairs the four properties whose names differ; for example, the source's
     * alreadyMakeAmountWithTax feeds the target's alreadyAmountWithTax.
     */
    @Mappings({
            @Mapping(target="alreadyAmountWithTax",source="alreadyMakeAmountWithTax"),
            @Mapping(target="abandonFreezeAmountWithTax",source="freezeAmountWithTax"),
            @Mapping(target="salesbillId",source="id"),
            @Mapping(target="salesbillNo",source="billNo")
    })
    SimpleBillMain mapToSimpleBillResponse(BillMain billMain);
    List<SimpleBillMain> mapToSimpleBillResponses(List<BillMain> billMains);
}

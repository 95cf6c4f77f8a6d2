/*
 * Declares the Spring-injectable MapStruct contract that turns receipt-side BillSource values into
 * BillSourceRelationship client models. It maps either one value or a list, and the list method
 * follows the single-item rules.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.adapter.mapstruct.annotation.ItemOuterAmountSourceMapping;
import com.calnelor.phoenix.bill.client.model.BillSourceRelationship;
import com.calnelor.receipt.vo.BillSource;

import java.util.List;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;

/**
 * BillSourceRelationship转换接口
 *
 */
@Mapper(componentModel = "spring")
public interface BillSourceRelationshipMapper {

    /**
     * Bill and item ids and numbers are renamed into their salesbill-prefixed targets. The
     * composed annotation below adds the outer discount and prepay amount mappings, and other
     * fields go across by matching names.
     */
    @Mappings({
            @Mapping(source="id",target="sourceSalesbillRelId"),
            @Mapping(source="targetBillId",target="targetSalesbillId"),
            @Mapping(source="targetItemId",target="targetSalesbillItemId"),
            @Mapping(source="sourceBillId",target="sourceSalesbillId"),
            @Mapping(source="billNo",target="salesbillNo"),
            @Mapping(source="sourceItemId",target="sourceSalesbillItemId"),
            @Mapping(source="sourceItemNo",target="sourceSalesbillItemNo")
    })
    @ItemOuterAmountSourceMapping
    BillSourceRelationship mapToBillSourceRelationship(BillSource billSource);

    List<BillSourceRelationship> mapToBillSourceRelationships(List<BillSource> billSources);
}

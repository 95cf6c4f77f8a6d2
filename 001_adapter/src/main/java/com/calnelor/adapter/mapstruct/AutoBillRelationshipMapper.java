/*
 * MapStruct contract, built as a Spring bean, that turns a receipt BillRelation into the bill
 * client's AutoBillRelationship.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.adapter.mapstruct.annotation.ItemOuterAmountSourceMapping;
import com.calnelor.phoenix.bill.client.model.AutoBillRelationship;
import com.calnelor.receipt.vo.BillRelation;

import java.util.List;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;

/**
 * 自动计算关联关系
 */
@Mapper(componentModel = "spring")
public interface AutoBillRelationshipMapper {

 /**
  * These four mappings handle the renamed id and number fields. The implementation also copies
  * outer* amounts into outter* setters, which these four lines do not list.
  */
 @Mappings({
         @Mapping(source = "originItemId", target = "originSalesBillItemId"),
         @Mapping(source = "autoItemId", target = "autoSalesBillItemId"),
         @Mapping(source = "originBillId", target = "originSalesBillId"),
         @Mapping(source = "billNo", target = "salesBillNo"),
 })
  @ItemOuterAmountSourceMapping
  AutoBillRelationship mapToAutoBillRelationship(BillRelation billRelation);

  /**
   * The list form applies the single mapping to each element.
   */
  List<AutoBillRelationship> mapToAutoBillRelationships(List<BillRelation> billRelations);

}

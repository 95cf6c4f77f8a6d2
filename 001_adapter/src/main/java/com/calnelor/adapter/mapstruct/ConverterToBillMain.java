/*
 * Declares the Spring-managed mapping from a sales bill entity to the BillMain view and its
 * extension object. mapToBillMain renames the id, number, type and reason fields, and it turns the
 * create and update times into strings with DateUtils.format. After the field copy, the map hook
 * builds a BillMainExt from the same entity and stores it on BillMain as a map derived from JSON.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.adapter.mapstruct.annotation.ApportionAmountTargetMapping;
import com.calnelor.adapter.mapstruct.annotation.FreezeAmountTargetFieldMapping;
import com.calnelor.adapter.utils.JsonUtils;
import com.calnelor.phoenix.bill.repository.model.OrdSalesbillEntity;
import com.calnelor.receipt.vo.BillMain;
import com.calnelor.receipt.vo.BillMainExt;

import java.util.List;

import org.mapstruct.AfterMapping;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.MappingTarget;
import org.mapstruct.Mappings;

@Mapper(componentModel = "spring")
public interface ConverterToBillMain {

  @Mappings({
      @Mapping(source = "salesbillId", target = "id"),
      @Mapping(source = "salesbillNo", target = "billNo"),
      @Mapping(source = "originSalesbillNo", target = "originBillNo"),
      @Mapping(source = "salesbillType", target = "billType"),
      @Mapping(source = "makingReason", target = "redInvIssueReason"),
      @Mapping(target = "createTime", expression = "java(com.calnelor.adapter.utils.DateUtils.format(convertMain.getCreateTime()))"),
      @Mapping(target = "updateTime", expression = "java(com.calnelor.adapter.utils.DateUtils.format(convertMain.getUpdateTime()))")
  })
  @ApportionAmountTargetMapping
  @FreezeAmountTargetFieldMapping
  BillMain mapToBillMain(OrdSalesbillEntity convertMain);

  List<BillMain> mapToBillMains(List<OrdSalesbillEntity> convertMains);

  BillMainExt mapToBillMainExt(OrdSalesbillEntity convertMain);

  @AfterMapping
  default void map(OrdSalesbillEntity convertMain, @MappingTarget BillMain billMain){
    BillMainExt mainExt = this.mapToBillMainExt(convertMain);
    billMain.setExtendJson(JsonUtils.parseMap(JsonUtils.serialize(mainExt)));
  }
}

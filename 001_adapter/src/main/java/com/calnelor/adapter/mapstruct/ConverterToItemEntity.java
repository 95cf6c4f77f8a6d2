/*
 * Declares the reverse mapping, from a BillItem view back to an OrdSalesbillItemEntity.
 * mapToItemVo renames the id, item and bill keys to their salesbill-prefixed fields and parses the
 * string timestamps with DateUtils.parse; the map hook then pulls specialAdditions out of the
 * item's extendJson. update copies extension fields from a BillItemExt onto an existing entity,
 * and it is a separate call, not part of mapToItemVo.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.adapter.mapstruct.annotation.FreezeAmountSourceFieldMapping;
import com.calnelor.adapter.mapstruct.annotation.ItemOuterAmountSourceMapping;
import com.calnelor.adapter.utils.JsonUtils;
import com.calnelor.phoenix.bill.repository.model.OrdSalesbillItemEntity;
import com.calnelor.receipt.vo.BillItem;
import com.calnelor.receipt.vo.BillItemExt;

import java.util.List;
import java.util.Map;

import org.mapstruct.AfterMapping;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.MappingTarget;
import org.mapstruct.Mappings;
import org.springframework.util.CollectionUtils;

@Mapper(componentModel = "spring")
public interface ConverterToItemEntity {

  @ItemOuterAmountSourceMapping
  @Mappings({
      @Mapping(source = "itemNo", target = "salesbillItemNo"),
      @Mapping(target = "createTime", expression = "java(com.calnelor.adapter.utils.DateUtils.parse(billItem.getCreateTime()))"),
      @Mapping(target = "updateTime", expression = "java(com.calnelor.adapter.utils.DateUtils.parse(billItem.getUpdateTime()))"),
      @Mapping(target = "salesbillItemId", source = "id"),
      @Mapping(target = "salesbillId", source = "billId"),
      @Mapping(target = "salesbillNo", source = "billNo")
  })
  @FreezeAmountSourceFieldMapping
  OrdSalesbillItemEntity mapToItemVo(BillItem billItem);

  List<OrdSalesbillItemEntity> mapToItemVoList(List<BillItem> billItems);

  void update(BillItemExt billItemExt, @MappingTarget OrdSalesbillItemEntity ordSalesbillItemEntity);

  @AfterMapping
  default void map(BillItem billItem, @MappingTarget OrdSalesbillItemEntity ordSalesbillItemEntity){
    Map<String, Object> extendJson = billItem.getExtendJson();
    if (!CollectionUtils.isEmpty(extendJson)) {
      BillItemExt billItemExt = JsonUtils.parse(JsonUtils.serialize(extendJson), BillItemExt.class);
      if (!CollectionUtils.isEmpty(billItemExt.getSpecialAdditions())) {
        String additions = JsonUtils.serialize(billItemExt.getSpecialAdditions());
        ordSalesbillItemEntity.setSpecialAdditionStr(additions);
      }
    }
  }
}

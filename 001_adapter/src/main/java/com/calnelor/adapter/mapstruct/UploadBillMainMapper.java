/*
 * Declares the MapStruct mapping from a BillMain to the upload bill header, using Spring as the
 * component model so the generated class can be injected. billNo and billType are renamed to
 * salesbillNo and salesbillType, while other fields follow MapStruct's name matching. After each
 * mapping, map turns the source's extendJson into a BillMainExt and applies it through update.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.adapter.mapstruct.annotation.ApportionAmountSourceMapping;
import com.calnelor.adapter.utils.JsonUtils;
import com.calnelor.phoenix.bill.client.model.UploadBillMain;
import com.calnelor.receipt.vo.BillMain;
import com.calnelor.receipt.vo.BillMainExt;

import java.util.List;
import java.util.Map;

import org.mapstruct.AfterMapping;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.MappingTarget;
import org.mapstruct.Mappings;

/**
 * MapStruct Mapper
 */
@Mapper(componentModel = "spring")
public interface UploadBillMainMapper {

  @ApportionAmountSourceMapping
  @Mappings({
      @Mapping(source = "billNo", target = "salesbillNo"),
      @Mapping(source = "billType", target = "salesbillType")
  })
  UploadBillMain mapToUploadBillMain(BillMain main);

  List<UploadBillMain> mapToUploadBillMains(List<BillMain> mains);

  void update(BillMainExt mainExt, @MappingTarget UploadBillMain uploadBillMain);

  @AfterMapping
  default void map(BillMain main, @MappingTarget UploadBillMain uploadBillMain) {
    Map<String, Object> extendJson = main.getExtendJson();
    // Round-trips the loose key/value map through JSON so JsonUtils can bind its keys to typed
    // BillMainExt properties; update does nothing if the result is null.
    BillMainExt mainExt = JsonUtils.parse(JsonUtils.serialize(extendJson), BillMainExt.class);
    update(mainExt, uploadBillMain);
  }

}

/*
 * Declares how a receipt-side bill header becomes a client BillMainExt. Three Mapping entries
 * rename the id, number and type to their salesbill names. An after-mapping hook then fills the
 * extension fields from the bill's extendJson map: it serializes the map to JSON, parses that into
 * the receipt BillMainExt, and copies the result onto the target through update.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.adapter.mapstruct.annotation.FreezeAmountSourceFieldMapping;
import com.calnelor.adapter.utils.JsonUtils;
import com.calnelor.phoenix.bill.client.model.BillMainExt;
import com.calnelor.receipt.vo.BillMain;

import java.util.List;
import java.util.Map;

import org.mapstruct.AfterMapping;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.MappingTarget;
import org.mapstruct.Mappings;

@Mapper(componentModel = "spring")
public interface BillMainExtMapper {

    @FreezeAmountSourceFieldMapping
    @Mappings({
        @Mapping(source = "id", target = "salesbillId"),  // 账单业务ID
        @Mapping(source = "billNo", target = "salesbillNo"), // 账单编号
        @Mapping(source = "billType", target = "salesbillType")
    })
    BillMainExt mapToBillMainExt(BillMain billMain);

    List<BillMainExt> mapToBillMainExtList(List<BillMain> billMains);

    void update(com.calnelor.receipt.vo.BillMainExt mainExt, @MappingTarget BillMainExt billMainExt);

    @AfterMapping
    default void map(BillMain billMain, @MappingTarget BillMainExt billMainExt) {
        Map<String, Object> extendJson = billMain.getExtendJson();
        String json = JsonUtils.serialize(extendJson);
        com.calnelor.receipt.vo.BillMainExt mainExt = JsonUtils.parse(json, com.calnelor.receipt.vo.BillMainExt.class);
        // update returns without change when the parse gives null; otherwise it assigns each of
        // its fields on the target, nulls included.
        update(mainExt, billMainExt);
    }
}

/*
 * Converts a BillMain into an OrdSalesbillEntity as a Spring bean. Renamed fields and parsed
 * timestamps come from the mapping annotations. The list method applies the single conversion to
 * each element. After each single conversion, the map hook turns the bill's extendJson into a
 * BillMainExt and copies it onto the same entity through update.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.adapter.mapstruct.annotation.ApportionAmountSourceMapping;
import com.calnelor.adapter.mapstruct.annotation.FreezeAmountSourceFieldMapping;
import com.calnelor.adapter.utils.JsonUtils;
import com.calnelor.phoenix.bill.repository.model.OrdSalesbillEntity;
import com.calnelor.receipt.vo.BillMain;
import com.calnelor.receipt.vo.BillMainExt;

import java.util.List;
import java.util.Map;

import org.mapstruct.AfterMapping;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.MappingTarget;
import org.mapstruct.Mappings;
import org.springframework.util.CollectionUtils;

@Mapper(componentModel = "spring")
public interface ConverterToMainEntity {
    /**
     * Id, number and type go to salesbill-prefixed names. The red-invoice reason becomes
     * makingReason. Both time fields pass through DateUtils.parse instead of being copied
     * directly.
     */
    @Mappings({
            @Mapping(target = "createTime", expression = "java(com.calnelor.adapter.utils.DateUtils.parse(billMain.getCreateTime()))"),
            @Mapping(target = "updateTime", expression = "java(com.calnelor.adapter.utils.DateUtils.parse(billMain.getUpdateTime()))"),
            @Mapping(source = "id", target = "salesbillId"),
            @Mapping(source = "billNo", target = "salesbillNo"),
            @Mapping(source = "billType", target = "salesbillType"),
            @Mapping(target = "makingReason", source = "redInvIssueReason"),
    })
    @FreezeAmountSourceFieldMapping
    @ApportionAmountSourceMapping
    OrdSalesbillEntity converter(BillMain billMain);

    List<OrdSalesbillEntity> converterToList(List<BillMain> billMain);

    void update(BillMainExt mainExt, @MappingTarget OrdSalesbillEntity entity);

    /**
     * Runs after the field copy, so extension values are added to an entity whose core fields are
     * already filled.
     */
    @AfterMapping
    default void map(BillMain main, @MappingTarget OrdSalesbillEntity entity) {
        final Map<String, Object> extendJson = main.getExtendJson();
        // CollectionUtils.isEmpty is true for both a null and an empty map, so such a bill skips
        // the JSON round trip and leaves every extension field unset.
        if (CollectionUtils.isEmpty(extendJson)) {
            return;
        }
        // Serializing the map and parsing it back binds the loosely typed JSON values to
        // BillMainExt's typed fields by name.
        final BillMainExt mainExt = JsonUtils.parse(JsonUtils.serialize(extendJson), BillMainExt.class);
        update(mainExt, entity);
    }

}

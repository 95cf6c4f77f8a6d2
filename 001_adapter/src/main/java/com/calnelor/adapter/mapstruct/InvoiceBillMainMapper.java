/*
 * Declares the MapStruct conversion from BillMain to InvoiceBillMain, with Spring wiring and
 * InvoiceBillItemMapper available for nested item conversion. Besides renamed and parsed fields,
 * an after-mapping hook folds the source's extend JSON into the result through update.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.adapter.mapstruct.annotation.ApportionAmountSourceMapping;
import com.calnelor.adapter.utils.JsonUtils;
import com.calnelor.phoenix.bill.client.model.InvoiceBillMain;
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
 * 销售单主表mapper
 */
@Mapper(componentModel = "spring", uses = {InvoiceBillItemMapper.class})
public interface InvoiceBillMainMapper {

    /**
     * 转换单个
     */
    @ApportionAmountSourceMapping
    @Mappings(value = {
            @Mapping(target = "createTime", expression = "java(com.calnelor.adapter.utils.DateUtils.parse(billMain.getCreateTime()))"),
            @Mapping(target = "updateTime", expression = "java(com.calnelor.adapter.utils.DateUtils.parse(billMain.getUpdateTime()))"),
            @Mapping(source = "id", target = "salesbillId"),
            @Mapping(source = "billNo", target = "salesbillNo"),
            @Mapping(source = "billType", target = "salesbillType"),
    })
    InvoiceBillMain mapToInvoiceBillMain(BillMain billMain);


    /**
     * 转换列表
     */
    List<InvoiceBillMain> mapToInvoiceBillMains(List<BillMain> billMains);

    /**
     * 更新扩展字段
     */
    void update(BillMainExt billMainExt, @MappingTarget InvoiceBillMain invoiceBillMain);

    /**
     * 转化后填充
     */
    @AfterMapping
    default void map(BillMain main, @MappingTarget InvoiceBillMain invoiceBillMain) {
        // MapStruct invokes this at the end of mapToInvoiceBillMain, after the declared mappings,
        // so values taken from the extend JSON override same-named fields already set.
        Map<String, Object> extendJson = main.getExtendJson();
        // Serializing the map and parsing it back converts loosely typed key-value pairs into a
        // typed BillMainExt, matching keys to its property names.
        BillMainExt billMainExt = JsonUtils.parse(JsonUtils.serialize(extendJson), BillMainExt.class);
        // update copies the parsed extension fields onto the same invoiceBillMain instance that
        // mapToInvoiceBillMain returns.
        this.update(billMainExt, invoiceBillMain);
    }
}

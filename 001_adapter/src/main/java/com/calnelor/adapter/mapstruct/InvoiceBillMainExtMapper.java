package com.calnelor.adapter.mapstruct;

import com.calnelor.adapter.mapstruct.annotation.ApportionAmountSourceMapping;
import com.calnelor.phoenix.bill.client.model.InvoiceBillMainExt;
import com.calnelor.receipt.vo.BillMain;

import java.util.List;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;

/**
 * 销售单主表扩展mapper
 */
@Mapper(componentModel = "spring")
public interface InvoiceBillMainExtMapper {

    /**
     * 转换单个
     */
    @ApportionAmountSourceMapping
    @Mappings(value = {
            @Mapping(source = "freezeAmountWithTax", target = "abandonFreezeAmountWithTax"),
            @Mapping(source = "freezeAmountWithoutTax", target = "abandonFreezeAmountWithoutTax"),
            @Mapping(target = "createTime", expression = "java(com.calnelor.adapter.utils.DateUtils.parse(billMain.getCreateTime()))"),
            @Mapping(target = "updateTime", expression = "java(com.calnelor.adapter.utils.DateUtils.parse(billMain.getUpdateTime()))"),
            @Mapping(source = "id", target = "salesbillId"),
            @Mapping(source = "billNo", target = "salesbillNo"),
            @Mapping(source = "billType", target = "salesbillType"),
    })
    InvoiceBillMainExt mapToInvoiceBillMainExt(BillMain billMain);

    /**
     * 转换列表
     */
    List<InvoiceBillMainExt> mapToInvoiceBillMainExt(List<BillMain> billMains);
}

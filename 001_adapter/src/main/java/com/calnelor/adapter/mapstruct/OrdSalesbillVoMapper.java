/*
 * A MapStruct mapper, exposed as a Spring bean, that converts sales bill headers between BillMain
 * and OrdSalesbillVO. The listed mappings rename identity and reason fields and route timestamps
 * through DateUtils, and the apportion and freeze annotations add further field mappings. When a
 * BillMain is mapped, map then unpacks its extendJson into a BillMainExt, applies it through
 * update, and reads three amounts and counts straight from the raw JSON map.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.adapter.mapstruct.annotation.ApportionAmountSourceMapping;
import com.calnelor.adapter.mapstruct.annotation.ApportionAmountTargetMapping;
import com.calnelor.adapter.mapstruct.annotation.FreezeAmountSourceFieldMapping;
import com.calnelor.adapter.mapstruct.annotation.FreezeAmountTargetFieldMapping;
import com.calnelor.adapter.utils.JsonUtils;
import com.calnelor.phoenix.bill.client.model.OrdSalesbillVO;
import com.calnelor.receipt.vo.BillMain;
import com.calnelor.receipt.vo.BillMainExt;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.mapstruct.AfterMapping;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.MappingTarget;
import org.mapstruct.Mappings;
import org.springframework.util.CollectionUtils;

@Mapper(componentModel = "spring")
public interface OrdSalesbillVoMapper {

    /**
     * Renames id, billNo, billType, redInvIssueReason and originBillNo to their salesbill or VO
     * names and parses both timestamps. map runs on the result afterwards.
     */
    @ApportionAmountSourceMapping
    @FreezeAmountSourceFieldMapping
    @Mappings({
            @Mapping(target = "createTime", expression = "java(com.calnelor.adapter.utils.DateUtils.parse(billMain.getCreateTime()))"),
            @Mapping(target = "updateTime", expression = "java(com.calnelor.adapter.utils.DateUtils.parse(billMain.getUpdateTime()))"),
            @Mapping(source = "id", target = "salesbillId"),
            @Mapping(source = "billNo", target = "salesbillNo"),
            @Mapping(source = "billType", target = "salesbillType"),
            @Mapping(target = "makingReason", source = "redInvIssueReason"),
            @Mapping(target = "originSalesbillNo", source = "originBillNo")
    })
    OrdSalesbillVO mapToBillVo(BillMain billMain);

    /**
     * Maps each BillMain in turn with mapToBillVo, so map runs once per element.
     */
    List<OrdSalesbillVO> mapToBillVos(List<BillMain> billMainList);

    /**
     * Mirrors mapToBillVo, originBillNo included.
     */
    @ApportionAmountTargetMapping
    @FreezeAmountTargetFieldMapping
    @Mappings({
            // Timestamps are turned back with DateUtils.format, and every rename in mapToBillVo is
            // reversed here.
            @Mapping(target = "createTime", expression = "java(com.calnelor.adapter.utils.DateUtils.format(ordSalesbillVO.getCreateTime()))"),
            @Mapping(target = "updateTime", expression = "java(com.calnelor.adapter.utils.DateUtils.format(ordSalesbillVO.getUpdateTime()))"),
            @Mapping(target = "id", source = "salesbillId"),
            @Mapping(target = "billNo", source = "salesbillNo"),
            @Mapping(target = "billType", source = "salesbillType"),
            @Mapping(target = "redInvIssueReason", source = "makingReason"),
            @Mapping(target = "originBillNo", source = "originSalesbillNo")
    })
    BillMain mapToBillMain(OrdSalesbillVO ordSalesbillVO);

    /**
     * Copies a BillMainExt's fields onto an existing VO; map calls it with the ext parsed from
     * extendJson.
     */
    void update(BillMainExt mainExt, @MappingTarget OrdSalesbillVO ordSalesbillVO);

    /**
     * Runs at the end of mapToBillVo, after all the declared mappings, with the source BillMain
     * and the VO just built.
     */
    @AfterMapping
    default void map(BillMain main, @MappingTarget OrdSalesbillVO ordSalesbillVO) {
        Map<String, Object> extendJson = main.getExtendJson();
        // A null or empty extendJson skips the whole step, leaving the VO as the plain mapping
        // produced it.
        if (!CollectionUtils.isEmpty(extendJson)) {
            // Serializing the untyped map and parsing it back yields a typed BillMainExt, with
            // JSON conversion handling the field types.
            BillMainExt mainExt = JsonUtils.parse(JsonUtils.serialize(extendJson), BillMainExt.class);
            update(mainExt, ordSalesbillVO);
            // These three keys are read from the raw map and applied after update, so they replace
            // any value update set. String.valueOf accepts numbers or strings: 12.5 or "12.5"
            // becomes BigDecimal 12.5, while "3.0" for detailsCount makes Long.valueOf throw
            // NumberFormatException.
            if(Objects.nonNull(extendJson.get("unMakeAmountWithoutTax"))){
                ordSalesbillVO.setUnMakeAmountWithoutTax(new BigDecimal(String.valueOf(extendJson.get("unMakeAmountWithoutTax"))));
            }
            if(Objects.nonNull(extendJson.get("unMakeAmountWithTax"))){
                ordSalesbillVO.setUnMakeAmountWithTax(new BigDecimal(String.valueOf(extendJson.get("unMakeAmountWithTax"))));
            }
            if(Objects.nonNull(extendJson.get("detailsCount"))){
                ordSalesbillVO.setDetailsCount(Long.valueOf(String.valueOf(extendJson.get("detailsCount"))));
            }
        }
    }
}

/*
 * Declares, as a MapStruct mapper exposed as a Spring bean, how a BillConvertMain becomes a
 * BillMain, a list of BillMain, and a BillMainExt. The @AfterMapping hook ties these together:
 * once mapToBillMain has filled the main fields, the hook maps the same source to BillMainExt,
 * round-trips it through JSON, and stores the result as BillMain's extendJson map.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.adapter.mapstruct.annotation.ApportionAmountTargetMapping;
import com.calnelor.adapter.mapstruct.annotation.FreezeAmountTargetFieldMapping;
import com.calnelor.adapter.utils.JsonUtils;
import com.calnelor.adapter.vo.BillConvertMain;
import com.calnelor.receipt.vo.BillMain;
import com.calnelor.receipt.vo.BillMainExt;

import java.util.List;
import java.util.Map;

import org.mapstruct.AfterMapping;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.MappingTarget;
import org.mapstruct.Mappings;

@Mapper(componentModel = "spring")
public interface ReceiptBillMainMapper {

    /**
     * These entries cover only the fields whose names differ between source and target; the two
     * time expressions call the parameter by the name convertMain, so renaming that parameter
     * breaks them.
     */
    @Mappings(
            {
                    @Mapping(target = "id", source = "salesbillId"),
                    @Mapping(target = "billNo", source = "salesbillNo"),
                    @Mapping(target = "originBillNo", source = "originSalesbillNo"),
                    @Mapping(target = "billType", source = "salesbillType"),
                    @Mapping(target = "redInvIssueReason", source = "makingReason"),
                    @Mapping(target = "createTime", expression = "java(com.calnelor.adapter.utils.DateUtils.format(convertMain.getCreateTime()))"),
                    @Mapping(target = "updateTime", expression = "java(com.calnelor.adapter.utils.DateUtils.format(convertMain.getUpdateTime()))")
            }
    )
    @ApportionAmountTargetMapping
    @FreezeAmountTargetFieldMapping
    BillMain mapToBillMain(BillConvertMain convertMain);

    /**
     * Maps each element through mapToBillMain, so each resulting BillMain also receives its
     * extendJson.
     */
    List<BillMain> mapToBillMains(List<BillConvertMain> convertMains);

    BillMainExt mapToBillMainExt(BillConvertMain convertMain);

    /**
     * Serialising the ext object and parsing it back turns its typed properties into a Map keyed
     * by their serialised names, which is the type extendJson accepts.
     */
    @AfterMapping
    default void map(BillConvertMain convertMain , @MappingTarget BillMain billMain){
        BillMainExt mainExt = this.mapToBillMainExt(convertMain);
        final String ext = JsonUtils.serialize(mainExt);
        final Map<String,Object> extFiledMap = JsonUtils.parseMap(ext);
        billMain.setExtendJson(extFiledMap);
    }
}

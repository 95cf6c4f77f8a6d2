/*
 * Converts sales bill items between the receipt BillItem and the client OrdSalesbillItemVO in both
 * directions, singly and as lists. It renames the id, bill id, bill number and item number, and
 * converts timestamps with DateUtils. In the BillItem-to-VO direction the map hook then unpacks
 * the item's extendJson into a BillItemExt and applies it through update. Last, it computes the
 * un-made amounts from the finished VO.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.adapter.enums.BigDecimalUtil;
import com.calnelor.adapter.enums.PriceMethodTypeEnum;
import com.calnelor.adapter.mapstruct.annotation.FreezeAmountSourceFieldMapping;
import com.calnelor.adapter.mapstruct.annotation.FreezeAmountTargetFieldMapping;
import com.calnelor.adapter.mapstruct.annotation.ItemOuterAmountSourceMapping;
import com.calnelor.adapter.mapstruct.annotation.ItemOuterAmountTargetMapping;
import com.calnelor.adapter.utils.JsonUtils;
import com.calnelor.phoenix.bill.client.model.OrdSalesbillItemVO;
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
public interface OrdSalesbillItemVoMapper {

    /**
     * Each rename here is reversed in mapToBillItem below. Timestamps use DateUtils.parse here and
     * DateUtils.format there.
     */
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
    OrdSalesbillItemVO mapToItemVo(BillItem billItem);

    @ItemOuterAmountTargetMapping
    @Mappings({
            @Mapping(target = "itemNo", source = "salesbillItemNo"),
            @Mapping(target = "createTime", expression = "java(com.calnelor.adapter.utils.DateUtils.format(ordSalesbillItemVO.getCreateTime()))"),
            @Mapping(target = "updateTime", expression = "java(com.calnelor.adapter.utils.DateUtils.format(ordSalesbillItemVO.getUpdateTime()))"),
            @Mapping(target = "id", source = "salesbillItemId"),
            @Mapping(target = "billId", source = "salesbillId"),
            @Mapping(target = "billNo", source = "salesbillNo")
    })
    @FreezeAmountTargetFieldMapping
    BillItem mapToBillItem(OrdSalesbillItemVO ordSalesbillItemVO);

    List<BillItem> mapToBillItems(List<OrdSalesbillItemVO> list);

    List<OrdSalesbillItemVO> mapToItemVoList(List<BillItem> list);

    void update(BillItemExt billItemExt, @MappingTarget OrdSalesbillItemVO itemVO);

    /**
     * MapStruct runs this after mapToItemVo, because its parameters match that method's source and
     * target. The update step comes first, so the allowed-issue amounts below are read from a VO
     * that already carries the extension fields.
     */
    @AfterMapping
    default void map(BillItem item, @MappingTarget OrdSalesbillItemVO itemVO) {

        Map<String, Object> extendJson = item.getExtendJson();
        if (!CollectionUtils.isEmpty(extendJson)) {
            // Serializing the map and parsing it back turns the loose key-value data into a typed
            // BillItemExt. A null or empty map skips this step and leaves the VO's extension
            // fields as mapped.
            BillItemExt itemExt = JsonUtils.parse(JsonUtils.serialize(extendJson), BillItemExt.class);
            this.update(itemExt, itemVO);
        }

        // 未开票金额 = 明细允许开票金额
        itemVO.setUnMakeAmountWithoutTax(BigDecimalUtil.queryDetailAllowIssueAmount(itemVO, PriceMethodTypeEnum.WITHOUT_PRICE));
        // Both un-made amounts come from the same helper, called once per price method, and they
        // overwrite any value mapped earlier.
        itemVO.setUnMakeAmountWithTax(BigDecimalUtil.queryDetailAllowIssueAmount(itemVO, PriceMethodTypeEnum.WITH_PRICE));
    }

}

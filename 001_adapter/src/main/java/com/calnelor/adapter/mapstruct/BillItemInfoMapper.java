/*
 * Declares the MapStruct mappings from the receipt bill item to the billing client's BillItemInfo
 * and origin VO, with the generated class registered as a Spring bean. Explicit mappings rename
 * id, itemNo, billId and billNo to the salesbill fields. The map hook then folds the item's
 * extendJson into BillItemInfo targets.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.adapter.mapstruct.annotation.ItemOuterAmountSourceMapping;
import com.calnelor.adapter.utils.JsonUtils;
import com.calnelor.phoenix.bill.client.model.BillItemInfo;
import com.calnelor.phoenix.bill.client.model.OrdAutoSalesbillItemWithOriginVO;
import com.calnelor.receipt.vo.BillItem;
import com.calnelor.receipt.vo.BillItemExt;

import java.util.List;
import java.util.Map;

import org.mapstruct.AfterMapping;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.MappingTarget;
import org.mapstruct.Mappings;

@Mapper(componentModel = "spring")
public interface BillItemInfoMapper {

    @ItemOuterAmountSourceMapping
    @Mappings({
            @Mapping(source = "id", target = "salesbillItemId"),
            @Mapping(source = "itemNo", target = "salesbillItemNo"),
            @Mapping(source = "billId", target = "salesbillId"),
            @Mapping(source = "billNo", target = "salesbillNo"),
    })
    BillItemInfo mapToBillItemInfo(BillItem billItem);

    @ItemOuterAmountSourceMapping
    List<BillItemInfo> mapToBillItemInfos(List<BillItem> billItem);

    List<OrdAutoSalesbillItemWithOriginVO> mapToOriginVOs(List<BillItem> billItem);

    @ItemOuterAmountSourceMapping
    @Mappings({
            @Mapping(source = "id", target = "salesbillItemId"),
            @Mapping(source = "itemNo", target = "salesbillItemNo"),
            @Mapping(source = "billId", target = "salesbillId"),
            @Mapping(source = "billNo", target = "salesbillNo"),
    })
    OrdAutoSalesbillItemWithOriginVO mapToOriginVO(BillItem billItem);

    void update(BillItemExt itemExt, @MappingTarget BillItemInfo billItemInfo);

    /**
     * Turns the free-form extendJson map into a typed BillItemExt by serializing it and parsing it
     * back, then copies its extension fields through update. It only fits mappings whose target is
     * a BillItemInfo, so origin VOs get none of these fields.
     */
    @AfterMapping
    default void map(BillItem item, @MappingTarget BillItemInfo billItemInfo) {
        Map<String, Object> extendJson = item.getExtendJson();
        BillItemExt itemExt = JsonUtils.parse(JsonUtils.serialize(extendJson), BillItemExt.class);
        update(itemExt, billItemInfo);
    }
}

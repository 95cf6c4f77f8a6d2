/*
 * Maps between invoice-side DetailInfo records and the bill's item types in both directions:
 * DetailInfo to InvRelationBillItemInfo, and BillItem to DetailInfo. Each direction has a
 * single-object method and a list method that applies it per element.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.adapter.mapstruct.annotation.ItemOuterAmountSourceMapping;
import com.calnelor.adapter.mapstruct.annotation.ItemOuterAmountTargetMapping;
import com.calnelor.receipt.vo.BillItem;
import com.calnelor.receipt.vo.InvRelationBillItemInfo;
import com.calnelor.seller.invoice.client.model.DetailInfo;

import java.util.List;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;

@Mapper(componentModel = "spring")
public interface DetailInfoMapper {

    @ItemOuterAmountTargetMapping
    @Mappings({
            // DetailInfo's salesBillItemId and salesBillId become the plain billItemId and billId.
            @Mapping(target = "billItemId", source = "salesBillItemId"),
            @Mapping(target = "billId", source = "salesBillId"),
    })
    InvRelationBillItemInfo mapToBillDetail(DetailInfo detailInfo);

    List<InvRelationBillItemInfo> mapToBillDetail(List<DetailInfo> detailInfos);

    /**
     * Only the item id is renamed to salesBillItemId. The annotation adds the outer-amount field
     * pairs.
     */
    @ItemOuterAmountSourceMapping
    @Mapping(source = "id", target ="salesBillItemId")
    DetailInfo mapToDetailInfo(BillItem billItem);

    List<DetailInfo> mapToDetailInfos(List<BillItem> billItem);
}

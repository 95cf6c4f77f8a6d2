/*
 * Declares the MapStruct mapping from bill records to BillInfo, with an after-mapping hook that
 * fills extension fields from a JSON map. toBillInfo renames id, billNo and billType. The
 * implementation then calls the hook at the end of toBillInfo, and the hook turns extendJson into
 * a BillMainExt and overlays it onto the result through update.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.adapter.utils.JsonUtils;
import com.calnelor.phoenix.bill.client.model.OrdSalesbillVO;
import com.calnelor.receipt.vo.BillMain;
import com.calnelor.receipt.vo.BillMainExt;
import com.calnelor.seller.invoice.client.model.BillInfo;

import java.util.List;
import java.util.Map;

import org.mapstruct.AfterMapping;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.MappingTarget;
import org.mapstruct.Mappings;
import org.springframework.util.CollectionUtils;

@Mapper(componentModel = "spring")
public interface SellerBillInfoMapper {


    BillInfo mapToBillInfo(OrdSalesbillVO vo);

    @Mappings({
            @Mapping(source = "id", target = "salesbillId"),
            @Mapping(source = "billNo", target = "salesbillNo"),
            @Mapping(source = "billType", target = "salesbillType")
    })
    BillInfo toBillInfo(BillMain main);

    List<BillInfo> toBillInfos(List<BillMain> mains);

    void update(BillMainExt billMainExt, @MappingTarget BillInfo target);

    @AfterMapping
    default void map(BillMain main, @MappingTarget BillInfo target) {

        Map<String, Object> extendJson = main.getExtendJson();

        if (!CollectionUtils.isEmpty(extendJson)) {

            String str = JsonUtils.serialize(extendJson);

            BillMainExt billMainExt = JsonUtils.parse(str, BillMainExt.class);

            // Runs after the plain field copy, so the extension values written here take
            // precedence over anything already on target.
            update(billMainExt, target);
        }
    }

}

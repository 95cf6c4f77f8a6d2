/*
 * Declares the conversion from a client BillMain to the receipt BillUpdateMain, plus a
 * count-to-page-summary conversion. After the direct field copy, a hook builds a receipt
 * BillMainExt from the same bill. It serializes that to JSON and parses it back into a map stored
 * as the update's extendJson, so the extension fields travel as map entries. convert renames the
 * two pending amounts to the unMake totals.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.adapter.utils.JsonUtils;
import com.calnelor.phoenix.bill.client.model.BillMain;
import com.calnelor.phoenix.bill.client.model.BillPageCountResult;
import com.calnelor.receipt.vo.BillMainCount;
import com.calnelor.receipt.vo.BillMainExt;
import com.calnelor.receipt.vo.BillUpdateMain;

import java.util.List;
import java.util.Map;

import org.mapstruct.AfterMapping;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.MappingTarget;
import org.mapstruct.Mappings;

@Mapper(componentModel = "spring")
public interface BillMainMapper {

    BillUpdateMain map(BillMain billMain);

    List<BillUpdateMain> mapList(List<BillMain> billMains);

    BillMainExt billItemMapToExt(BillMain billMain);

    @AfterMapping
    default void serializeBillItemExt(BillMain billMain, @MappingTarget BillUpdateMain main) {
        BillMainExt billMainExt = billItemMapToExt(billMain);
        Map<String, Object> map = JsonUtils.parse(JsonUtils.serialize(billMainExt), Map.class);
        main.setExtendJson(map);
    }

    @Mappings({
            @Mapping(target = "unMakeAmountWithTaxTotal", source = "pendingAmount"),
            @Mapping(target = "unMakeAmountWithoutTaxTotal", source = "pendingAmountOut")
    })
    BillPageCountResult convert(BillMainCount billMainCount);
}

/*
 * Declares how a receipt BillItem becomes UploadBillItems. Generated code copies its fields, with
 * itemNo feeding salesbillItemNo. Then the after-mapping hook adds the values held in the item's
 * extendJson.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.adapter.mapstruct.annotation.ItemOuterAmountSourceMapping;
import com.calnelor.adapter.utils.JsonUtils;
import com.calnelor.phoenix.bill.client.model.UploadBillItems;
import com.calnelor.receipt.vo.BillItem;
import com.calnelor.receipt.vo.BillItemExt;

import java.util.List;
import java.util.Map;

import org.mapstruct.AfterMapping;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.MappingTarget;

@Mapper(componentModel = "spring")
public interface UploadBillItemsMapper {
    @Mapping(target="salesbillItemNo",source = "itemNo")
    @ItemOuterAmountSourceMapping
    UploadBillItems mapToUploadBillItems(final BillItem item);

    List<UploadBillItems> mapToUploadBillItemsList(List<BillItem> items);


    void update(BillItemExt itemExt, @MappingTarget UploadBillItems uploadBillItems);

    @AfterMapping
    default void map(final BillItem item, @MappingTarget final UploadBillItems uploadBillItems) {
        // The extendJson map is written out as JSON and read back as a BillItemExt. update then
        // writes that object's category and ext values onto the already mapped result.
        Map<String, Object> extendJson = item.getExtendJson();
        BillItemExt itemExt = JsonUtils.parse(JsonUtils.serialize(extendJson), BillItemExt.class);
        update(itemExt, uploadBillItems);
    }
}

/*
 * Declares the Spring MapStruct mapping from stored salesbill history entities to BillHistory
 * views, for one entity or a list. The history id, batch and bill id are renamed, and the
 * operating user fills both the create and update user fields. The operate time is formatted into
 * both timestamps. An after-mapping hook then marks every mapped record as rolled back and sets
 * its action.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.phoenix.bill.repository.model.OrdSalesbillHistoryEntity;
import com.calnelor.receipt.enums.BillHistoryRollBackEnum;
import com.calnelor.receipt.vo.BillHistory;

import java.util.List;

import org.mapstruct.AfterMapping;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.MappingTarget;
import org.mapstruct.Mappings;

@Mapper(componentModel = "spring")
public interface ConverterToBillHistory {


    /**
     * Both createTime and updateTime are formatted from the single operateTime, so the two values
     * always match.
     */
    @Mappings({
            @Mapping(source = "salesbillHistoryId", target = "id"),
            @Mapping(source = "actionBatch", target = "batch"),
            @Mapping(source = "sourceSalesbillId", target = "billId"),
            @Mapping(source = "operateContext", target = "content"),
            @Mapping(source = "opreateUserName", target = "createUserName"),
            @Mapping(source = "operateUserId", target = "createUser"),
            @Mapping(source = "opreateUserName", target = "updateUserName"),
            @Mapping(source = "operateUserId", target = "updateUser"),
            @Mapping(target = "updateTime", expression = "java(com.calnelor.adapter.utils.DateUtils.format(entity.getOperateTime()))"),
            @Mapping(target = "createTime", expression = "java(com.calnelor.adapter.utils.DateUtils.format(entity.getOperateTime()))")
    })
    BillHistory mapTo(OrdSalesbillHistoryEntity entity);

    List<BillHistory> mapToList(List<OrdSalesbillHistoryEntity> entity);

    /**
     * This hook runs after mapTo has set the other fields, so the values set here override
     * anything copied from the entity.
     */
    @AfterMapping
    default void map(OrdSalesbillHistoryEntity entity, @MappingTarget BillHistory target) {
        //表示已回滚
        target.setRollbackFlag(BillHistoryRollBackEnum.ALREADY_ROLL_BACK.value());
        // This overwrites the action copied from the entity, so every mapped history carries
        // action "4".
        target.setAction("4");
    }
}

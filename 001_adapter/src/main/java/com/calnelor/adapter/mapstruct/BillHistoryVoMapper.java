/*
 * MapStruct contract that turns receipt BillHistory records into BillHistoryVO for display.
 * Content fills both the description and the content fields, and createUserName becomes the
 * operator name. After each mapping, a hook sets canRollBack from the action and the rollback
 * flag.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.phoenix.bill.client.model.BillHistoryVO;
import com.calnelor.receipt.enums.BillHistoryActionEnum;
import com.calnelor.receipt.enums.BillHistoryRollBackEnum;
import com.calnelor.receipt.vo.BillHistory;

import java.util.List;

import org.mapstruct.AfterMapping;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.MappingTarget;
import org.mapstruct.Mappings;

@Mapper(componentModel = "spring")
public interface BillHistoryVoMapper {

  @Mappings({
          @Mapping(source = "content",target = "operationDesc"),
          @Mapping(source = "content",target = "operationContent"),
          @Mapping(source = "createUserName",target = "operationUserName"),
          @Mapping(target = "operationTime",
                  expression = "java(String.valueOf(com.calnelor.adapter.utils.DateUtils.parse(billHistory.getCreateTime()).getTime()))"),
  })
  BillHistoryVO mapToBillHistoryVo(BillHistory billHistory);

  List<BillHistoryVO> mapToBillHistoryVos(List<BillHistory> billHistories);

  /**
   * canRollBack is 0 when the action equals OPERATOR's value or the rollback flag equals
   * ALREADY_ROLL_BACK's value, and 1 otherwise. A null action and null flag match neither, so the
   * result is 1.
   */
  @AfterMapping
  default void map(BillHistory billHistory, @MappingTarget BillHistoryVO historyVo) {
    // 设置是否可回滚字段
    if (BillHistoryActionEnum.OPERATOR.value().equals(billHistory.getAction())
            || BillHistoryRollBackEnum.ALREADY_ROLL_BACK.value().equals(billHistory.getRollbackFlag())) {
      historyVo.setCanRollBack(0);
    } else {
      historyVo.setCanRollBack(1);
    }
  }

}

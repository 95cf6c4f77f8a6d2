/*
 * Names the two export scopes, main only or main plus items. The string value is compared with the
 * request's config flag, and the int value is used for lookup.
 */
package com.calnelor.adapter.compent;

import java.util.stream.Stream;

/**
 * 发票是否导入主信息和明细枚举
 */
public enum ExportBillInfoEnum {

  /**
   * 导入主信息
   **/
  IMPORT_MAIN_SETTING("0", "导出主信息", 0),
  /**
   * 导入主信息和明细
   **/
  IMPORT_MAIN_AND_ITEM_SETTING("1", "导出主信息和明细", 1);

  private final String value;
  private final String description;
  private final int intValue;

  ExportBillInfoEnum(String value, String desc, int intValue) {
    this.value = value;
    this.description = desc;
    this.intValue = intValue;
  }

  public String value() {
    return this.value;
  }

  public String description() {
    return description;
  }

  public int intValue() {
    return this.intValue;
  }

  /**
   * 根据枚举值获取对应导出类型
   *
   * @param value
   * @return
   */
  public static ExportBillInfoEnum fromValue(Integer value) throws RuntimeException {

    // Linear search by intValue, where fromValue(1) gives IMPORT_MAIN_AND_ITEM_SETTING. A null
    // argument throws on unboxing, and an unknown number throws RuntimeException.
    return Stream.of(ExportBillInfoEnum.values()).filter(
        t -> t.intValue == value
    ).findFirst().orElseThrow(() ->
        new RuntimeException("不存在对应导出类型")
    );
  }

}

/*
 * Status codes for bill items, each paired with a display text.
 */
package com.calnelor.adapter.enums;

public enum BillItemStatus {

  /**
   * 已作废
   */
  ABANDONED(0, "已作废"),

  /**
   * 正常
   */
  NORMAL(1, "正常"),

  /**
   * 已生成预制发票
   */
  PRE_INVOICED(2, "已生成预制发票"),

  /**
   * 已开具
   */
  INVOICED(3, "已开具"),

  /**
   * 已退回
   */
  REJECTED(4, "已退回"),

  /**
   * 烽火协同明细状态
   */
  ANT_FILTER(8, "烽火协同明细状态"),

  /**
   * 已删除
   */
  DELETED(9, "已删除");

  private Integer status;

  private String description;

  private BillItemStatus(Integer status, String description) {
    this.status = status;
    this.description = description;
  }

  /**
   * Only the numeric code is exposed. The codes are not consecutive, since 5 to 7 are unused, so
   * ordinal() cannot replace value().
   */
  public Integer value() {
    return status;
  }

}

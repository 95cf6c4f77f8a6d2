package com.calnelor.adapter.enums;

/**
 * Business order types; getValue() gives the code carried in a bill's businessBillType.
 */
public enum BizOrderTypeEnum {

  /**
   * 应付业务单
   */
  AP("AP", "应付业务单");

  /**
   * Set only by the constructor, so each constant keeps its code.
   */
  private String value;

  private String description;

  private BizOrderTypeEnum(String value, String description) {
    this.value = value;
    this.description = description;
  }

  /**
   * Returns the code, e.g. "AP" for AP.
   */
  public String getValue() {
    return value;
  }

}

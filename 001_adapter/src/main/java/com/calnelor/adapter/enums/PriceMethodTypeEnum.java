package com.calnelor.adapter.enums;

/**
 * Price method of a bill; value() gives the code stored in the bill's priceMethod (0 means the
 * amounts are priced without tax).
 */
public enum PriceMethodTypeEnum {

  /**
   * 不含税价
   */
  WITHOUT_PRICE(0, "不含税价"),

  /**
   * 含税价
   */
  WITH_PRICE(1, "含税价");

  private Integer code;

  private String description;

  private PriceMethodTypeEnum(Integer code, String description) {
    this.code = code;
    this.description = description;
  }

  /**
   * A boxed Integer: compare it with a bill's priceMethod by equals, not ==.
   */
  public Integer value() {
    return code;
  }

}

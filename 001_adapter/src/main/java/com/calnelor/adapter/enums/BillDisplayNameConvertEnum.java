/*
 * Maps a numeric bill type to the receipt-side key used for display-name conversion: 0 to
 * "billMain" and 1 to "billItem".
 */
package com.calnelor.adapter.enums;

import java.util.Arrays;
import java.util.Objects;

public enum BillDisplayNameConvertEnum {

  /**
   * 主表
   */
  MAIN(0,"billMain"),

  ITEM(1,"billItem");

  private Integer billType;

  private String receiptType;

  BillDisplayNameConvertEnum(Integer billType, String receiptType) {
    this.billType = billType;
    this.receiptType = receiptType;
  }

  public String receiptType(){
    return this.receiptType;
  }

  /**
   * The lookup is a linear scan with equals. find(0) gives "billMain", while find(5) or find(null)
   * gives null rather than throwing.
   */
  public static String find(Integer type){
    BillDisplayNameConvertEnum billDisplayNameConvertEnum = Arrays.stream(values())
      .filter(b -> b.billType.equals(type))
      .findFirst()
      .orElse(null);
    return Objects.nonNull(billDisplayNameConvertEnum) ? billDisplayNameConvertEnum.receiptType : null;
  }

}

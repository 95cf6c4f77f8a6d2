/*
 * Field-group id strings; "1" selects main-only columns for flag "0".
 */
package com.calnelor.adapter.compent;

public class FileConstants {

  /**
   * 后台设置返回fieldGroupId
   **/
  public static String MAIN_FIELD_GROUP_ID = "1";
  public static String ITEM_FIELD_GROUP_ID = "2";


}

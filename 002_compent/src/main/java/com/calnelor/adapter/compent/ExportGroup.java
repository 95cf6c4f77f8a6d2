/*
 * Numbers the field groups, and value() plus "" becomes the grouping key.
 */
package com.calnelor.adapter.compent;

public enum ExportGroup {

  MAIN(1), ITEM(2);

  private int value;

  ExportGroup(int value) {
    this.value = value;
  }

  public int value() {
    return this.value;
  }
}

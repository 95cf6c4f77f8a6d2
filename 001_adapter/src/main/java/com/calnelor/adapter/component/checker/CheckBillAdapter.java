/*
 * Adapter named checkBillItemMain whose process ignores its parameters and returns null on every
 * call.
 */
package com.calnelor.adapter.component.checker;

import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;

import org.springframework.stereotype.Component;

@Component
public class CheckBillAdapter implements IAdapter<AdapterParams, Object> {

  @Override
  public Object process(AdapterParams adapterParams) {
    return null;
  }
  
  /**
   * The returned name is a fixed string that differs from the class name.
   */
  public String adapterName() {
    return "checkBillItemMain";
  }

}

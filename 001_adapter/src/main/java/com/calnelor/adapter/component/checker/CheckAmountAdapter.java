/*
 * Adapter named checkAmount whose process ignores its parameters and returns Boolean true on every
 * call.
 */
package com.calnelor.adapter.component.checker;

import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;

import org.springframework.stereotype.Component;

@Component
public class CheckAmountAdapter implements IAdapter<AdapterParams, Object> {
  @Override
  public Object process(AdapterParams adapterParams) {
    return true;
  }

  /**
   * The returned name is a fixed string, not derived from the class name.
   */
  public String adapterName() {
    return "checkAmount";
  }

}

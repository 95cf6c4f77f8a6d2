/*
 * Adapter named getGetInvoiceSplitRuleResponse by adapterName; its process ignores its parameters
 * and always returns null.
 */
package com.calnelor.adapter.component.merge;

import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;

import org.springframework.stereotype.Component;

@Component
public class GetInvoiceSplitRule4PopWindowsAdapter  implements
    IAdapter<AdapterParams, Object> {

  @Override
  public Object process(AdapterParams adapterParams) {


    return null;
  }

  public String adapterName() {
    return "getGetInvoiceSplitRuleResponse";
  }
}

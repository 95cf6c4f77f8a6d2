// Stand-in for the seller configuration's merge-rule parser: builds a merge rule from configuration items.
package com.calnelor.seller.config.client.parse.impl;

import com.calnelor.seller.config.client.model.MsConfigItemBean;
import com.calnelor.seller.config.client.parse.BaseRuleBean;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class BillMergeParser {

    public BaseRuleBean parse(List<MsConfigItemBean> items) {
        throw new UnsupportedOperationException("TODO");
    }
}

/*
 * Lombok @Data holder for two maps keyed by Long, one of BillMergerRuleDTO merge rules and one of
 * BaseRuleBean split rules.
 */
package com.calnelor.adapter.vo;

import com.calnelor.seller.config.client.parse.BaseRuleBean;
import com.calnelor.seller.config.client.parse.bean.BillMergerRuleDTO;
import lombok.Data;

import java.util.Map;

@Data
public class AsyncAutoMerge {
    Map<Long, BillMergerRuleDTO> sourceRuleMap;
    Map<Long, BaseRuleBean> sourceSplitRuleMap;
}

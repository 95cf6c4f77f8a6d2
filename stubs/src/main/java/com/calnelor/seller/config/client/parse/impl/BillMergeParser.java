// Stand-in for the seller configuration's merge-rule parser: builds a merge rule from configuration items.
package com.calnelor.seller.config.client.parse.impl;

import com.calnelor.seller.config.client.model.MsConfigItemBean;
import com.calnelor.seller.config.client.parse.BaseRuleBean;
import com.calnelor.seller.config.client.parse.bean.BillMergerRuleDTO;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class BillMergeParser {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /** Each item sets the rule property named by its key; enums are given by name. */
    public BaseRuleBean parse(List<MsConfigItemBean> items) {
        Map<String, Object> values = new HashMap<>();
        items.forEach(item -> values.put(item.getItemKey(), value(item.getItemValue())));
        return MAPPER.convertValue(values, BillMergerRuleDTO.class);
    }

    private static Object value(String text) {
        try {
            JsonNode node = MAPPER.readTree(text);
            return node != null && node.isContainerNode() ? node : text;
        } catch (IOException | RuntimeException e) {
            return text;
        }
    }
}

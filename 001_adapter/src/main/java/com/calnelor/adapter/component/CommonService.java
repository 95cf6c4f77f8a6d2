/*
 * Turns a list of search filters into the bill-id list and the item-status list used for bill item
 * queries, and returns them together as a Tuple2.
 */
package com.calnelor.adapter.component;

import com.google.common.collect.Lists;
import com.calnelor.adapter.enums.BillItemStatus;
import com.calnelor.phoenix.esutils.bean.SearchFilter;
import com.calnelor.phoenix.esutils.enums.Operator;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.EnumUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import reactor.util.function.Tuple2;
import reactor.util.function.Tuples;

@Component
public class CommonService {

    private static final Logger log = LoggerFactory.getLogger(CommonService.class);

    /**
     * 构造销售单子表状态、id列表查询参数
     *
     * @param filterList 过滤条件
     * @return 销售单子表状态、id列表
     */
    public Tuple2<List<Long>, List<Integer>> buildItemConditionOnlyId(List<SearchFilter> filterList) {

        // If no filter matches, both lists are returned empty.
        List<Long> salesbillIdList = Lists.newArrayList();
        List<Integer> statusList = Lists.newArrayList();

        for (SearchFilter filter : filterList) {

            if ("salesbillId".equals(filter.getFieldName())
                    || "billId".equals(filter.getFieldName())) {
                // A filter named salesbillId or billId replaces the id list rather than adding to
                // it, so if several appear the last one wins. Values are parsed from their string
                // form, so a non-numeric value throws NumberFormatException.
                salesbillIdList = filter.getValue().stream().map(String::valueOf).map(Long::parseLong).collect(Collectors.toList());
            }

            if ("status".equals(filter.getFieldName())) {

                List<Integer> tempStatusList = filter.getValue().stream().map(String::valueOf).map(Integer::parseInt).collect(Collectors.toList());
                // For a not_in status filter the list is inverted: every BillItemStatus value not
                // named in the filter is kept. For example, excluding one status yields all the
                // others. Any other operator uses the filter values as given.
                statusList = Operator.not_in == filter.getFieldQueryType()
                        ? EnumUtils.getEnumList(BillItemStatus.class).stream().map(BillItemStatus::value).filter(r -> !tempStatusList.contains(r))
                        .collect(Collectors.toList()) : tempStatusList;
            }
        }

        return Tuples.of(salesbillIdList, statusList);
    }

}

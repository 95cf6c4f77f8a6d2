/*
 * Checks that buildItemConditionOnlyId splits a filter group into bill ids (T1) and item statuses
 * (T2).
 */
package com.calnelor.adapter.component;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calnelor.adapter.AdapterTestSupport;
import com.calnelor.phoenix.esutils.bean.SearchFilter;
import com.calnelor.phoenix.esutils.enums.Operator;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import reactor.util.function.Tuple2;

/** The bill ids and item statuses read from a search group. */
class CommonServiceTest extends AdapterTestSupport {

    @Autowired
    private CommonService commonService;

    @Test
    void aNotInStatusFilterBecomesItsComplementAndBillIdCountsAsSalesbillId() {
        // Values may be strings or numbers: "7" and 8L both become Long, and 0 and "9" both become
        // Integer.
        Tuple2<List<Long>, List<Integer>> notIn = commonService.buildItemConditionOnlyId(Arrays.asList(
                new SearchFilter("billId", Arrays.asList("7", 8L), Operator.eq),
                new SearchFilter("status", Arrays.asList(0, "9"), Operator.not_in)));
        Tuple2<List<Long>, List<Integer>> in = commonService.buildItemConditionOnlyId(Arrays.asList(
                new SearchFilter("status", Arrays.asList(0, "9"), Operator.eq)));

        assertEquals(Arrays.asList(7L, 8L), notIn.getT1());
        // not_in 0, 9 turns into the complement 1, 2, 3, 4, 8 of the listed statuses.
        assertEquals(Arrays.asList(1, 2, 3, 4, 8), notIn.getT2());
        assertEquals(Arrays.asList(0, 9), in.getT2());
        // With no billId filter, T1 is an empty list rather than null.
        assertEquals(0, in.getT1().size());
    }
}

/*
 * Tests the jobs that recommend item ids and that answer a raw search response, both run over the
 * items of stored bills. The setup in storeBills stores three bills and four items whose names and
 * tax rates differ, so a search over the chosen bills finds items that are either all alike or
 * mixed. searchOfBills builds the search model, which filters items by salesbillId. Each job is
 * run through call, with the job name followed by pairs of parameter names and values.
 */
package com.calnelor.adapter.component.query;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calnelor.adapter.AdapterTestSupport;
import com.calnelor.phoenix.esutils.bean.SearchFilter;
import com.calnelor.phoenix.esutils.bean.SearchModel;
import com.calnelor.phoenix.esutils.enums.Operator;
import com.calnelor.receipt.vo.BillItem;
import com.calnelor.xplatframework.model.Response;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.search.aggregations.metrics.Cardinality;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The cardinality aggregations over the items of a search: recommended item ids and the raw search response. */
class BillItemAggAdaptersTest extends AdapterTestSupport {

    @BeforeEach
    void storeBills() {
        storeMain(1, "SB-1", "113.00");
        storeMain(2, "SB-2", "226.00");
        storeMain(3, "SB-3", "339.00");
        storeItem(11, 1, "50.00", "pen", "0.13");
        // The rate is written with a different scale from item 11's "0.13". The recommend test
        // still expects bill 1 to pass as uniform, so 0.13 and 0.130 count as one rate.
        storeItem(12, 1, "63.00", "pen", "0.130");
        storeItem(21, 2, "226.00", "ink", "0.13");
        storeItem(31, 3, "339.00", "pen", "0.06");
    }

    @Test
    void recommendsTheItemIdsOfUniformItems() {
        Response<Map<String, Object>> response = (Response<Map<String, Object>>) call("getRecommendedItemIds",
                "billSearch", searchOfBills(1L), "taxCodeRecommendedMaxSize", 1);

        assertEquals(Response.OK, response.getCode());
        // Bill 1 has two matching items, 11 and 12, but taxCodeRecommendedMaxSize is 1. So only
        // one id comes back, while total still counts both.
        assertEquals(Collections.singletonList("11"), response.getResult().get("itemIds"));
        assertEquals(2L, response.getResult().get("total"));
    }

    @Test
    void refusesToRecommendForDifferentNamesOrRates() {
        // Bills 1 and 2 mix the names pen and ink. Bills 1 and 3 share pen but mix the rates 0.13
        // and 0.06. Each case fails on its own check.
        Response<?> names = (Response<?>) call("getRecommendedItemIds", "billSearch", searchOfBills(1L, 2L), "taxCodeRecommendedMaxSize", 10);
        Response<?> rates = (Response<?>) call("getRecommendedItemIds", "billSearch", searchOfBills(1L, 3L), "taxCodeRecommendedMaxSize", 10);

        assertEquals(Response.Fail, names.getCode());
        // The two mismatches answer with different fixed messages, so the assertions tell which
        // check refused.
        assertEquals("仅可以针对相同商品的明细推荐税编", names.getMessage());
        assertEquals("仅可以针对相同税率的明细推荐税编", rates.getMessage());
    }

    @Test
    void answersTheSearchResponseWithTheCardinalities() {
        SearchResponse response = (SearchResponse) call("getSearchResponse", "billSearch", searchOfBills(1L, 2L, 3L), "taxCodeRecommendedMaxSize", 2);

        // Over all three bills there are two names (pen, ink) and two rates (0.13 and 0.06, with
        // 0.130 counted as 0.13), so each cardinality is 2.
        assertEquals(2, ((Cardinality) response.getAggregations().get("itemName")).getValue());
        assertEquals(2, ((Cardinality) response.getAggregations().get("taxRate")).getValue());
        // The total counts all four items, even though the max size of 2 limits the hits returned
        // to the first two, items 11 and 12.
        assertEquals(4, response.getHits().getTotalHits().value);
        assertEquals(Arrays.asList("11", "12"), Arrays.asList(response.getHits().getHits()[0].getId(), response.getHits().getHits()[1].getId()));
    }

    /** A search of the items of the given bills, by the contract's item field name. */
    private static SearchModel searchOfBills(Long... billIds) {
        SearchModel model = new SearchModel();
        // This is a single group holding one checkbox filter on salesbillId, with the bill ids as
        // its values.
        model.setChildGroups(Collections.singletonList(Collections.singletonList(
                new SearchFilter("salesbillId", Arrays.asList(billIds), Operator.checkbox))));
        return model;
    }

    /**
     * Sets the name and rate on the item that the three-argument storeItem returns. It then saves
     * the item again, so the stored copy carries both values.
     */
    private void storeItem(long id, long billId, String amountWithTax, String itemName, String taxRate) {
        BillItem item = storeItem(id, billId, amountWithTax);
        item.setItemName(itemName);
        item.setTaxRate(new BigDecimal(taxRate));
        receipt.saveItem(TENANT, item);
    }
}

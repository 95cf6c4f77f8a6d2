// Stand-in for the search index's raw answer: Elasticsearch's own SearchResponse, built from the stored rows and the computed aggregations.
package com.calnelor.stub;

import com.calnelor.receipt.vo.request.AggregationCondition;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.search.aggregations.Aggregation;
import org.elasticsearch.search.aggregations.metrics.ParsedCardinality;
import org.elasticsearch.xcontent.DeprecationHandler;
import org.elasticsearch.xcontent.NamedXContentRegistry;
import org.elasticsearch.xcontent.ParseField;
import org.elasticsearch.xcontent.XContentParser;
import org.elasticsearch.xcontent.json.JsonXContent;

/**
 * Builds an Elasticsearch SearchResponse by writing rows and aggregation values as JSON and
 * parsing it back; only cardinality aggregations are registered for parsing.
 */
final class SearchResponses {

    private static final ObjectMapper JSON = new ObjectMapper();

    private static final NamedXContentRegistry AGGREGATIONS = new NamedXContentRegistry(Collections.singletonList(
            new NamedXContentRegistry.Entry(Aggregation.class, new ParseField("cardinality"),
                    (parser, name) -> ParsedCardinality.fromXContent(parser, (String) name))));

    private SearchResponses() {
    }

    /** The rows as hits (sources by their id) out of a total, and each cardinality by its key. */
    static SearchResponse of(List<?> rows, long total, List<AggregationCondition> conditions, Map<String, Object> values) {
        Map<String, Object> hits = new LinkedHashMap<>();
        hits.put("total", map("value", total, "relation", "eq"));
        hits.put("hits", rows.stream().map(row -> map("_index", "bill_item", "_id", String.valueOf(SearchEngine.property(row, "id")),
                "_source", row)).collect(Collectors.toList()));
        Map<String, Object> aggregations = new LinkedHashMap<>();
        conditions.forEach(c -> aggregations.put(c.getAggregationTypeEnum() + "#" + c.getKey(), map("value", values.get(c.getKey()))));
        // Took time and shard counts are fixed here, unlike a real cluster, which reports measured
        // values.
        Map<String, Object> body = map("took", 0, "timed_out", false, "hits", hits,
                "_shards", map("total", 1, "successful", 1, "skipped", 0, "failed", 0));
        body.put("aggregations", aggregations);
        try (XContentParser parser = JsonXContent.jsonXContent.createParser(AGGREGATIONS,
                DeprecationHandler.IGNORE_DEPRECATIONS, JSON.writeValueAsString(body))) {
            return SearchResponse.fromXContent(parser);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}

/*
 * Wraps one shared Jackson ObjectMapper: serialize writes any value as JSON, and the parse methods
 * read a string into a class, a list of that class, or a string-keyed map. Null input gives null,
 * and every Jackson failure is rethrown unchecked with the original as its cause.
 */
package com.calnelor.adapter.utils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;
import java.util.Map;

import org.elasticsearch.search.aggregations.metrics.ParsedCardinality;

/**
 * JSON conversions of the adapters; properties the target does not know are skipped.
 */
public final class JsonUtils {

    /**
     * Configured once at class load and shared by all calls, which ObjectMapper allows once
     * configuration is done; the mix-in lends CardinalityValue's annotations to ParsedCardinality.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .addMixIn(ParsedCardinality.class, CardinalityValue.class);

    /** ParsedCardinality has no setter for its "value": it is read into the field behind getValue. */
    private abstract static class CardinalityValue {
        /**
         * Jackson attaches mix-in field annotations by field name, so this name has to match the
         * field in the target class.
         */
        @JsonProperty("value")
        private long cardinalityValue;
    }

    private JsonUtils() {
    }

    public static String serialize(Object value) {
        try {
            return MAPPER.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static <T> T parse(String json, Class<T> type) {
        if (json == null) {
            return null;
        }
        try {
            return MAPPER.readValue(json, type);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static <T> List<T> parseList(String json, Class<T> type) {
        if (json == null) {
            return null;
        }
        try {
            // The collection type keeps the element class at runtime, so the elements become T
            // instead of generic maps.
            return MAPPER.readValue(json, MAPPER.getTypeFactory().constructCollectionType(List.class, type));
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static <V> Map<String, V> parseMap(String json) {
        if (json == null) {
            return null;
        }
        try {
            // Values come back as Jackson's natural types (maps, lists, strings, numbers,
            // booleans, null), so V is only a cast that the caller must match.
            return MAPPER.readValue(json, MAPPER.getTypeFactory().constructMapType(Map.class, String.class, Object.class));
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }
}

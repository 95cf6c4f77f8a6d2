// Stand-in for the host platform's JSON helpers (Jackson and fastjson flavours).
package com.calnelor.xplatframework.utils;

import com.alibaba.fastjson.JSON;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

public final class JsonUtils {
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);

    private JsonUtils() {
    }

    public static String writeObjectToJson(Object object) {
        try {
            return MAPPER.writeValueAsString(object);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public static String writeObjectToFastJson(Object object) {
        return JSON.toJSONString(object);
    }

    public static <T> T writeFastJsonToObject(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }
}

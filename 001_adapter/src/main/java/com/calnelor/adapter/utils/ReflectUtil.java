package com.calnelor.adapter.utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Reflection helpers of the adapters.
 */
public final class ReflectUtil {

    private ReflectUtil() {
    }

    /**
     * The fields of the class and its superclasses whose names are in the given list, made accessible.
     */
    public static List<Field> getFields(Class<?> type, List<String> names) {
        List<Field> fields = new ArrayList<>();
        // Walks up to, but not including, Object. A subclass field and a superclass field of the
        // same name are both returned, subclass first.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (names.contains(field.getName())) {
                    // Made accessible here so callers can read private fields directly.
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}

package com.calnelor.adapter.mapstruct.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The contract's name of the annotated receipt field.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldMapping {

    /**
     * The contract name; it becomes the key in the owning class's lookup map.
     */
    String value();
}

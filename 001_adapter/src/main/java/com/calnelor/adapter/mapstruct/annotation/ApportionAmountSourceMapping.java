/*
 * Bundles eight MapStruct field mappings into one composed annotation, so a mapper method marked
 * with it copies the apportioned discount and prepay amounts (outer and inner, each with and
 * without tax) from the source's Apportion-named properties onto the target's outter and inner
 * discount and prepay properties.
 */
package com.calnelor.adapter.mapstruct.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.mapstruct.Mapping;
import org.mapstruct.Mappings;

/**
 * CLASS retention is enough because MapStruct reads these mappings at compile time, and
 * ANNOTATION_TYPE lets other composed annotations include this one.
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.ANNOTATION_TYPE})
@Mappings({
        @Mapping(source = "outerDiscountApportionWithTax", target = "outterDiscountWithTax"),
        @Mapping(source = "outerDiscountApportionWithoutTax", target = "outterDiscountWithoutTax"),
        @Mapping(source = "innerDiscountApportionWithTax", target = "innerDiscountWithTax"),
        @Mapping(source = "innerDiscountApportionWithoutTax", target = "innerDiscountWithoutTax"),
        @Mapping(source = "outerPrepayApportionWithTax", target = "outterPrepayAmountWithTax"),
        @Mapping(source = "outerPrepayApportionWithoutTax", target = "outterPrepayAmountWithoutTax"),
        @Mapping(source = "innerPrepayApportionWithTax", target = "innerPrepayAmountWithTax"),
        @Mapping(source = "innerPrepayApportionWithoutTax", target = "innerPrepayAmountWithoutTax")
})
public @interface ApportionAmountSourceMapping {
}

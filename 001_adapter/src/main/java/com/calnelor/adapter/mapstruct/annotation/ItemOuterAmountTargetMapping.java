/*
 * Inverse of ItemOuterAmountSourceMapping: a method marked with it reads the six outter discount
 * and prepay amounts from the source and writes them to the outer-named target properties.
 */
package com.calnelor.adapter.mapstruct.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.mapstruct.Mapping;
import org.mapstruct.Mappings;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.ANNOTATION_TYPE})
@Mappings({
        // MapStruct fails to generate the annotated mapper at compile time if a named property is
        // missing on either type, so these names must match both classes.
        @Mapping(target = "outerDiscountWithTax", source = "outterDiscountWithTax"),
        @Mapping(target = "outerDiscountWithoutTax", source = "outterDiscountWithoutTax"),
        @Mapping(target = "outerDiscountTax", source = "outterDiscountTax"),
        @Mapping(target = "outerPrepayAmountWithTax", source = "outterPrepayAmountWithTax"),
        @Mapping(target = "outerPrepayAmountWithoutTax", source = "outterPrepayAmountWithoutTax"),
        @Mapping(target = "outerPrepayAmountTax", source = "outterPrepayAmountTax")
})
public @interface ItemOuterAmountTargetMapping {
}

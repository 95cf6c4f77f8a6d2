/*
 * Composed MapStruct mapping that copies six outer discount and prepay amounts (with tax, without
 * tax and tax) from source properties spelled outer to target properties spelled outter.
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
        // Unlike the apportion mappings, this set also carries the separate tax fields,
        // outerDiscountTax and outerPrepayAmountTax.
        @Mapping(source = "outerDiscountWithTax", target = "outterDiscountWithTax"),
        @Mapping(source = "outerDiscountWithoutTax", target = "outterDiscountWithoutTax"),
        @Mapping(source = "outerDiscountTax", target = "outterDiscountTax"),
        @Mapping(source = "outerPrepayAmountWithTax", target = "outterPrepayAmountWithTax"),
        @Mapping(source = "outerPrepayAmountWithoutTax", target = "outterPrepayAmountWithoutTax"),
        @Mapping(source = "outerPrepayAmountTax", target = "outterPrepayAmountTax")
})
public @interface ItemOuterAmountSourceMapping {
}

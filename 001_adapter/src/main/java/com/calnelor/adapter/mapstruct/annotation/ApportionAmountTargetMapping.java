/*
 * Composed MapStruct annotation that runs the apportionment mapping the other way: a mapper method
 * marked with it fills the target's Apportion-named discount and prepay properties from the
 * source's outter and inner discount and prepay amounts.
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
        // Each entry matches one in ApportionAmountSourceMapping with source and target swapped,
        // so renaming a property here needs the same change there to keep both directions in step.
        @Mapping(target = "outerDiscountApportionWithTax", source = "outterDiscountWithTax"),
        @Mapping(target = "outerDiscountApportionWithoutTax", source = "outterDiscountWithoutTax"),
        @Mapping(target = "innerDiscountApportionWithTax", source = "innerDiscountWithTax"),
        @Mapping(target = "innerDiscountApportionWithoutTax", source = "innerDiscountWithoutTax"),
        @Mapping(target = "outerPrepayApportionWithTax", source = "outterPrepayAmountWithTax"),
        @Mapping(target = "outerPrepayApportionWithoutTax", source = "outterPrepayAmountWithoutTax"),
        @Mapping(target = "innerPrepayApportionWithTax", source = "innerPrepayAmountWithTax"),
        @Mapping(target = "innerPrepayApportionWithoutTax", source = "innerPrepayAmountWithoutTax")
})
public @interface ApportionAmountTargetMapping {
}

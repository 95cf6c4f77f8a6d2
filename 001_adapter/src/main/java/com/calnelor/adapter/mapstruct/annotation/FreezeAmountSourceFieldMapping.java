/*
 * Composed MapStruct mapping: for a method annotated with it, the source's freeze amount with tax,
 * without tax and tax amount are copied to the target's three matching abandonFreeze fields.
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
        @Mapping(source = "freezeAmountWithTax", target = "abandonFreezeAmountWithTax"),
        @Mapping(source = "freezeAmountWithoutTax", target = "abandonFreezeAmountWithoutTax"),
        @Mapping(source = "freezeAmountTaxAmount", target = "abandonFreezeAmountTaxAmount")
})
public @interface FreezeAmountSourceFieldMapping {
}

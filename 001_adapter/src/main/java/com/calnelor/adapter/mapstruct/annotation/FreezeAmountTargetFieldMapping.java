/*
 * Reverse of FreezeAmountSourceFieldMapping: a mapper method marked with it fills the target's
 * freeze amount with tax, without tax and tax amount from the source's matching abandonFreeze
 * fields.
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
        @Mapping(target = "freezeAmountWithTax", source = "abandonFreezeAmountWithTax"),
        @Mapping(target = "freezeAmountWithoutTax", source = "abandonFreezeAmountWithoutTax"),
        @Mapping(target = "freezeAmountTaxAmount", source = "abandonFreezeAmountTaxAmount")
})
public @interface FreezeAmountTargetFieldMapping {
}

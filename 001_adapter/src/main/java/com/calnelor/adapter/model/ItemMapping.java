/*
 * Translates the contract's item field names to the receipt item field names. When the class is
 * loaded, the static block reads the @FieldMapping annotation on each declared field and records
 * contract name to field name in itemMap. getField then answers any name: it returns the mapped
 * field name, or the name unchanged when there is no entry. The map is written only during class
 * initialization and is only read afterwards. SearchModelUtil uses getField to rename item (child)
 * search filters.
 */
package com.calnelor.adapter.model;

import com.google.common.collect.Maps;
import com.calnelor.adapter.mapstruct.annotation.FieldMapping;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Map;
import java.util.Objects;

/**
 * Item counterpart of MainMapping: the receipt bill item fields, each annotated with the
 * contract's name where the two differ. Lombok generates getters, setters, equals and hashCode for
 * the instance fields; the static lookup map is not part of them.
 */
@Data
public class ItemMapping {

    /**
     * Keyed by contract name and valued by field name, with one entry per annotated field.
     * Unannotated fields such as taxRate are absent, so getField passes their names through as
     * they are.
     */
    private static final Map<String, String> itemMap = Maps.newHashMap();

    @FieldMapping("salesbillItemId")
    private Long id;
    @FieldMapping("salesbillItemNo")
    private String itemNo;
    @FieldMapping("salesbillId")
    private Long billId;
    @FieldMapping("salesbillNo")
    private String billNo;
    private Long batchNo;
    private Long ruleId;
    private String businessBillType;
    private String invoiceType;
    private String itemCode;
    private String itemName;
    private String splitCode;
    private String itemTypeCode;
    private String itemShortName;
    private String itemSpec;
    private BigDecimal unitPriceWithTax;
    private BigDecimal unitPrice;
    /**
     * The contract spells these "outter", so getField("outterDiscountWithTax") returns
     * "outerDiscountWithTax".
     */
    @FieldMapping("outterDiscountWithTax")
    private BigDecimal outerDiscountWithTax;
    @FieldMapping("outterDiscountWithoutTax")
    private BigDecimal outerDiscountWithoutTax;
    @FieldMapping("outterDiscountTax")
    private BigDecimal outerDiscountTax;
    private BigDecimal innerDiscountWithTax;
    private BigDecimal innerDiscountWithoutTax;
    private BigDecimal innerDiscountTax;
    @FieldMapping("outterPrepayAmountWithTax")
    private BigDecimal outerPrepayAmountWithTax;
    @FieldMapping("outterPrepayAmountWithoutTax")
    private BigDecimal outerPrepayAmountWithoutTax;
    @FieldMapping("outterPrepayAmountTax")
    private BigDecimal outerPrepayAmountTax;
    private BigDecimal innerPrepayAmountWithTax;
    private BigDecimal innerPrepayAmountWithoutTax;
    private BigDecimal innerPrepayAmountTax;
    private BigDecimal quantity;
    private String quantityUnit;
    private BigDecimal amountWithTax;
    private BigDecimal amountWithoutTax;
    private BigDecimal taxAmount;
    private BigDecimal alreadyAmountWithTax;
    private BigDecimal alreadyAmountWithoutTax;
    private BigDecimal alreadyTaxAmount;
    /**
     * The contract's abandonFreeze* names map to the shorter freeze* fields, for example
     * abandonFreezeAmountTaxAmount to freezeAmountTaxAmount.
     */
    @FieldMapping("abandonFreezeAmountWithTax")
    private BigDecimal freezeAmountWithTax;
    @FieldMapping("abandonFreezeAmountWithoutTax")
    private BigDecimal freezeAmountWithoutTax;
    @FieldMapping("abandonFreezeAmountTaxAmount")
    private BigDecimal freezeAmountTaxAmount;
    private BigDecimal taxRate;
    private String taxPre;
    private String taxPreCon;
    private String zeroTax;
    private BigDecimal deductions;
    private Integer status;
    private String goodsTaxNo;
    private String taxConvertCode;
    private String goodsNoVer;
    private Integer origin;
    private Integer specialItemType;
    private String createTime;
    private Long createUser;
    private String updateTime;
    private Long updateUser;
    private Long sysOrgId;
    private Long sellerTenantId;
    private Long purchaserTenantId;
    private String remark;


    // Maps each @FieldMapping source name to the name of the annotated field
    static {

        // getDeclaredFields covers only this class, not superclasses, and the static itemMap
        // carries no annotation, so it is filtered out. If two fields named the same contract
        // name, only one entry would remain.
        Arrays.stream(ItemMapping.class.getDeclaredFields()).filter(f -> Objects.nonNull(f.getAnnotation(FieldMapping.class)))
                .forEach(f -> {

                    itemMap.put(f.getAnnotation(FieldMapping.class).value(), f.getName());

                });

    }

    public static String getField(String billField) {

        // A miss returns the argument itself: getField("salesbillId") gives "billId" and
        // getField("taxRate") gives "taxRate". HashMap accepts null as a key, so null comes back
        // as null.
        return Objects.nonNull(itemMap.get(billField)) ? itemMap.get(billField) : billField;

    }
}

/*
 * Holds the header fields of a sales bill and translates external bill field names into this
 * class's own field names. When the class initializes, the static block reads every declared field
 * that carries @FieldMapping and records its annotation value as the key and the Java field name
 * as the value. getField then looks a name up in that table. Names with no entry come back
 * unchanged, so unannotated fields, whose names already match, need no table entry.
 */
package com.calnelor.adapter.model;

import com.google.common.collect.Maps;
import com.calnelor.adapter.mapstruct.annotation.FieldMapping;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.Objects;

/**
 * Lombok generates getters, setters, equals, hashCode and toString from the instance fields only,
 * so the static lookup table takes no part in them.
 */
@Data
public class MainMapping {

    /**
     * Written only while the class initializes and only read afterwards, by getField; keys are
     * external names and values are field names.
     */
    private static final Map<String, String> mainMap = Maps.newHashMap();

    /**
     * With this annotation, getField("salesbillId") returns "id".
     */
    @FieldMapping("salesbillId")
    private Long id;
    @FieldMapping("salesbillNo")
    private String billNo;
    @FieldMapping("originSalesbillNo")
    private String originBillNo;
    /**
     * This field has no annotation, so it has no table entry and getField("sellerNo") falls back
     * to returning "sellerNo" itself.
     */
    private String sellerNo;
    private String sellerName;
    private String sellerTaxNo;
    private String sellerTel;
    private String sellerAddress;
    private String sellerBankName;
    private String sellerBankAccount;
    private Long sellerGroupId;
    private Long sellerId;
    private String purchaserNo;
    private String purchaserName;
    private String purchaserTaxNo;
    private String purchaserTel;
    private String purchaserAddress;
    private String purchaserBankName;
    private String purchaserBankAccount;
    private Long purchaserGroupId;
    private Long purchaserId;
    private String businessBillType;
    private String systemOrig;
    @FieldMapping("salesbillType")
    private String billType;
    private String receiptType;
    private String invoiceType;
    private Integer priceMethod;
    private BigDecimal amountWithTax;
    private BigDecimal amountWithoutTax;
    private BigDecimal originAmount;
    private BigDecimal taxAmount;
    private BigDecimal alreadyMakeAmountWithTax;
    private BigDecimal alreadyMakeAmountWithoutTax;
    private BigDecimal alreadyMakeAmountTaxAmount;
    /**
     * The three freeze amounts take the external prefix "abandon", so
     * getField("abandonFreezeAmountWithTax") gives "freezeAmountWithTax".
     */
    @FieldMapping("abandonFreezeAmountWithTax")
    private BigDecimal freezeAmountWithTax;
    @FieldMapping("abandonFreezeAmountWithoutTax")
    private BigDecimal freezeAmountWithoutTax;
    @FieldMapping("abandonFreezeAmountTaxAmount")
    private BigDecimal freezeAmountTaxAmount;
    private BigDecimal discountWithTaxTotal;
    private BigDecimal discountWithoutTaxTotal;
    private BigDecimal discountTaxAmountTotal;
    @FieldMapping("outterDiscountWithTax")
    private BigDecimal outerDiscountApportionWithTax;
    @FieldMapping("outterDiscountWithoutTax")
    private BigDecimal outerDiscountApportionWithoutTax;
    @FieldMapping("innerDiscountWithTax")
    private BigDecimal innerDiscountApportionWithTax;
    @FieldMapping("innerDiscountWithoutTax")
    private BigDecimal innerDiscountApportionWithoutTax;
    @FieldMapping("outterPrepayAmountWithTax")
    private BigDecimal outerPrepayApportionWithTax;
    @FieldMapping("outterPrepayAmountWithoutTax")
    private BigDecimal outerPrepayApportionWithoutTax;
    @FieldMapping("innerPrepayAmountWithTax")
    private BigDecimal innerPrepayApportionWithTax;
    @FieldMapping("innerPrepayAmountWithoutTax")
    private BigDecimal innerPrepayApportionWithoutTax;
    private Integer cooperateFlag;
    private Integer uploadConfirmFlag;
    private Integer receiveConfirmFlag;
    private Integer makeoutStatus;
    private Integer status;
    private Integer modifyStatus;
    private String originInvoiceNo;
    private String originInvoiceCode;
    private String originInvoiceType;
    private String originPaperDrawDate;
    private String redNotification;
    private String checkerName;
    private String cashierName;
    private String invoicerName;
    private String receiveUserEmail;
    private String receiveUserTel;
    private Date createTime;
    private Long createUser;
    private Date updateTime;
    private Long updateUser;
    private Long sysOrgId;
    private Long deleteToken;
    private Integer usingStatus;
    private Long sellerTenantId;
    private Long purchaserTenantId;
    private String remark;


    // Maps each @FieldMapping source name to the name of the annotated field
    static {

        // getDeclaredFields includes private fields but not inherited ones, and the filter drops
        // every field without @FieldMapping.
        Arrays.stream(MainMapping.class.getDeclaredFields()).filter(f -> Objects.nonNull(f.getAnnotation(FieldMapping.class)))
                .forEach(f -> {

                    mainMap.put(f.getAnnotation(FieldMapping.class).value(), f.getName());

                });

    }

    public static String getField(String billField) {

        // A hit returns the mapped name and a miss returns the input, e.g. "outterDiscountWithTax"
        // gives "outerDiscountApportionWithTax" while "remark" stays "remark"; a null input finds
        // no entry in the HashMap and so returns null.
        return Objects.nonNull(mainMap.get(billField)) ? mainMap.get(billField) : billField;

    }
}

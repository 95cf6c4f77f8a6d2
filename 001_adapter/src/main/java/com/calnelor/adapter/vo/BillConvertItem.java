/*
 * A plain holder with no logic of its own; Lombok's @Data supplies its accessors, equals, hashCode
 * and toString. Every field is a boxed or reference type, so a property absent from the JSON stays
 * null rather than zero. That keeps a missing amount distinct from an amount of 0.
 */
package com.calnelor.adapter.vo;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * A sales bill item as the callers send it (salesbill-prefixed ids and numbers, "outter"
 * spelling, abandon-freeze amounts), read from JSON and then mapped onto the receipt BillItem and
 * its extension fields. specialAdditionStr holds the special additions as a JSON array string.
 */
@Data
public class BillConvertItem {
    /**
     * These four carry the contract names that ItemMapping maps to id, itemNo, billId and billNo.
     */
    private Long salesbillItemId;
    private String salesbillItemNo;
    private Long salesbillId;
    private String salesbillNo;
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
    private BigDecimal outterDiscountWithTax;
    private BigDecimal outterDiscountWithoutTax;
    private BigDecimal outterDiscountTax;
    private BigDecimal innerDiscountWithTax;
    private BigDecimal innerDiscountWithoutTax;
    private BigDecimal innerDiscountTax;
    private BigDecimal outterPrepayAmountWithTax;
    private BigDecimal outterPrepayAmountWithoutTax;
    private BigDecimal outterPrepayAmountTax;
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
    private BigDecimal abandonFreezeAmountWithTax;
    private BigDecimal abandonFreezeAmountWithoutTax;
    private BigDecimal abandonFreezeAmountTaxAmount;
    private BigDecimal taxRate;
    private String taxPre;
    private String taxPreCon;
    private String zeroTax;
    private BigDecimal deductions;
    private Integer status;
    /**
     * lockFlag has no counterpart among ItemMapping's fields.
     */
    private Integer lockFlag;
    private String goodsTaxNo;
    private String taxConvertCode;
    private String goodsNoVer;
    private Integer origin;
    private Integer specialItemType;
    private String specialAdditionStr;
    /**
     * customerNo, the three category names and ext1 to ext20 are likewise absent from ItemMapping,
     * so getField renames nothing into them.
     */
    private String customerNo;
    private String largeCategoryName;
    private String medianCategoryName;
    private String smallCategoryName;
    private String ext1;
    private String ext2;
    private String ext3;
    private String ext4;
    private String ext5;
    private String ext6;
    private String ext7;
    private String ext8;
    private String ext9;
    private String ext10;
    private String ext11;
    private String ext12;
    private String ext13;
    private String ext14;
    private String ext15;
    private String ext16;
    private String ext17;
    private String ext18;
    private String ext19;
    private String ext20;
    /**
     * createTime and updateTime are Dates here but strings in ItemMapping, so a value moving
     * between the two has to be converted.
     */
    private Date createTime;
    private Long createUser;
    private Date updateTime;
    private Long updateUser;
    private Long sysOrgId;
    private Long sellerTenantId;
    private Long purchaserTenantId;
    private String remark;
}

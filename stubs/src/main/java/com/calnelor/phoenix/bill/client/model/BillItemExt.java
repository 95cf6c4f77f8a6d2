// Stand-in for the bill service's bill item model with extension fields (amounts as text).
package com.calnelor.phoenix.bill.client.model;

import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class BillItemExt {
    private String salesbillItemId;
    private String salesbillItemNo;
    private String invoiceType;
    private String itemCode;
    private String itemName;
    private String splitCode;
    private String itemTypeCode;
    private String itemShortName;
    private String itemSpec;
    private String unitPriceWithTax;
    private String unitPrice;
    private String outterDiscountWithTax;
    private String outterDiscountWithoutTax;
    private String outterDiscountTax;
    private String innerDiscountWithTax;
    private String innerDiscountWithoutTax;
    private String innerDiscountTax;
    private String quantity;
    private String quantityUnit;
    private String amountWithTax;
    private String amountWithoutTax;
    private String taxAmount;
    private String taxRate;
    private String taxPre;
    private String taxPreCon;
    private String zeroTax;
    private String deductions;
    private String goodsTaxNo;
    private String taxConvertCode;
    private String goodsNoVer;
    private String remark;
    private Integer status;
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
    private List<Map<String, String>> specialAdditions;
}

// Stand-in for the bill service's auto sales bill item view model with origin.
package com.calnelor.phoenix.bill.client.model;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

@Data
public class OrdAutoSalesbillItemWithOriginVO {
    private BigDecimal outterDiscountWithTax;
    private BigDecimal outterDiscountWithoutTax;
    private BigDecimal outterDiscountTax;
    private BigDecimal outterPrepayAmountWithTax;
    private BigDecimal outterPrepayAmountWithoutTax;
    private BigDecimal outterPrepayAmountTax;
    private Long salesbillItemId;
    private String salesbillItemNo;
    private Long salesbillId;
    private String salesbillNo;
    private BigDecimal alreadyAmountWithTax;
    private BigDecimal alreadyAmountWithoutTax;
    private BigDecimal alreadyTaxAmount;
    private String invoiceType;
    private String itemCode;
    private String itemName;
    private String splitCode;
    private String itemTypeCode;
    private String itemShortName;
    private String itemSpec;
    private BigDecimal unitPriceWithTax;
    private BigDecimal unitPrice;
    private BigDecimal innerDiscountWithTax;
    private BigDecimal innerDiscountWithoutTax;
    private BigDecimal innerDiscountTax;
    private BigDecimal innerPrepayAmountWithTax;
    private BigDecimal innerPrepayAmountWithoutTax;
    private BigDecimal innerPrepayAmountTax;
    private BigDecimal quantity;
    private String quantityUnit;
    private BigDecimal amountWithTax;
    private BigDecimal amountWithoutTax;
    private BigDecimal taxAmount;
    private BigDecimal taxRate;
    private String taxPre;
    private String taxPreCon;
    private String zeroTax;
    private BigDecimal deductions;
    private String status;
    private String goodsTaxNo;
    private String taxConvertCode;
    private Date createTime;
    private String createUser;
    private Date updateTime;
    private String remark;
    private String updateUser;
    private String origin;
    private String goodsNoVer;
}

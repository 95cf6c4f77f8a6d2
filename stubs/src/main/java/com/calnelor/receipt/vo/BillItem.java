// Stand-in for the receipt service's bill item model.
package com.calnelor.receipt.vo;

import java.math.BigDecimal;
import java.util.Map;

import lombok.Data;

@Data
public class BillItem {
    private Long id;
    private String itemNo;
    private Long billId;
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
    private BigDecimal outerDiscountWithTax;
    private BigDecimal outerDiscountWithoutTax;
    private BigDecimal outerDiscountTax;
    private BigDecimal innerDiscountWithTax;
    private BigDecimal innerDiscountWithoutTax;
    private BigDecimal innerDiscountTax;
    private BigDecimal outerPrepayAmountWithTax;
    private BigDecimal outerPrepayAmountWithoutTax;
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
    private BigDecimal freezeAmountWithTax;
    private BigDecimal freezeAmountWithoutTax;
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
    private Map<String, Object> extendJson;
}

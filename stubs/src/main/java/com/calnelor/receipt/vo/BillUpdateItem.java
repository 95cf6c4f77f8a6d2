// Stand-in for the receipt service's bill item update values.
package com.calnelor.receipt.vo;

import java.math.BigDecimal;
import java.util.Map;

import lombok.Data;

@Data
public class BillUpdateItem {
    private String invoiceType;
    private String itemCode;
    private String itemName;
    private String splitCode;
    private String itemTypeCode;
    private String itemShortName;
    private String itemSpec;
    private BigDecimal unitPriceWithTax;
    private BigDecimal unitPrice;
    private BigDecimal quantity;
    private String quantityUnit;
    private BigDecimal amountWithTax;
    private BigDecimal amountWithoutTax;
    private BigDecimal taxAmount;
    private BigDecimal taxRate;
    private String taxPre;
    private String taxPreCon;
    private String zeroTax;
    private String goodsTaxNo;
    private String taxConvertCode;
    private String goodsNoVer;
    private String remark;
    private Map<String, Object> extendJson;
}

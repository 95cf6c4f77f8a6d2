// Stand-in for the bill service's extended invoice bill main model (with allowed issue amounts).
package com.calnelor.phoenix.bill.client.model;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

@Data
public class InvoiceBillMainExt {
    private BigDecimal outterDiscountWithTax;
    private BigDecimal outterDiscountWithoutTax;
    private BigDecimal innerDiscountWithTax;
    private BigDecimal innerDiscountWithoutTax;
    private BigDecimal outterPrepayAmountWithTax;
    private BigDecimal outterPrepayAmountWithoutTax;
    private BigDecimal innerPrepayAmountWithTax;
    private BigDecimal innerPrepayAmountWithoutTax;
    private Long salesbillId;
    private String salesbillNo;
    private String salesbillType;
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
    private String invoiceType;
    private Integer priceMethod;
    private BigDecimal amountWithTax;
    private BigDecimal amountWithoutTax;
    private BigDecimal taxAmount;
    private BigDecimal alreadyMakeAmountWithTax;
    private BigDecimal alreadyMakeAmountWithoutTax;
    private BigDecimal alreadyMakeAmountTaxAmount;
    private Integer cooperateFlag;
    private Integer uploadConfirmFlag;
    private Integer receiveConfirmFlag;
    private Integer status;
    private String originInvoiceNo;
    private String originInvoiceCode;
    private String redNotification;
    private String checkerName;
    private String cashierName;
    private String invoicerName;
    private String receiveUserEmail;
    private String receiveUserTel;
    private String createUser;
    private String updateUser;
    private Long sysOrgId;
    private Long deleteToken;
    private Integer usingStatus;
    private String remark;
    private String taxInvoiceSource;
    private Date createTime;
    private Date updateTime;
    private BigDecimal abandonFreezeAmountWithTax;
    private BigDecimal abandonFreezeAmountWithoutTax;
    private BigDecimal discountWithTaxTotal;
    private Boolean matched;
    private BigDecimal positiveDetailsAllowIssueWithTaxAmount;
    private BigDecimal negativeDetailsAllowIssueWithTaxAmount;
    private BigDecimal positiveDetailsAllowIssueWithoutTaxAmount;
    private BigDecimal negativeDetailsAllowIssueWithoutTaxAmount;
}

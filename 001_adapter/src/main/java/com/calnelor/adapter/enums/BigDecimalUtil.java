/*
 * Static BigDecimal helpers that treat null as zero. They compute how much of a sales bill item
 * can still be issued.
 */
package com.calnelor.adapter.enums;

import com.calnelor.phoenix.bill.client.model.OrdSalesbillItemVO;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Optional;

public class BigDecimalUtil {

  /**
   * The result is the item amount minus the discounts, prepayments, abandoned-freeze amount and
   * already-issued amount. WITH_PRICE uses the with-tax fields; any other method, including null,
   * uses the without-tax fields. Example: amountWithTax 100, innerDiscountWithTax 10,
   * alreadyAmountWithTax 30, the rest null gives 100 - (10+30) = 60.
   */
  public static BigDecimal queryDetailAllowIssueAmount(OrdSalesbillItemVO item, PriceMethodTypeEnum priceMethod){
    if (PriceMethodTypeEnum.WITH_PRICE == priceMethod) {
      // 明细存在冲差后的金额
      return BigDecimalUtil.subtract(item.getAmountWithTax(), BigDecimalUtil.add(
        item.getInnerDiscountWithTax(), item.getOutterDiscountWithTax(), item.getInnerPrepayAmountWithTax(),
        item.getOutterPrepayAmountWithTax(), item.getAbandonFreezeAmountWithTax(), item.getAlreadyAmountWithTax()
      ));
    }
    return BigDecimalUtil.subtract(item.getAmountWithoutTax(), BigDecimalUtil.add(
      item.getInnerDiscountWithoutTax(), item.getOutterDiscountWithoutTax(), item.getInnerPrepayAmountWithoutTax(),
      item.getOutterPrepayAmountWithoutTax(), item.getAbandonFreezeAmountWithoutTax(), item.getAlreadyAmountWithoutTax()
    ));
  }

  public static BigDecimal nullToZero(BigDecimal bd) {
    return Optional.ofNullable(bd).orElse(BigDecimal.ZERO);
  }

  /**
   * Each null argument counts as zero, and a call with no arguments returns ZERO because the
   * reduce is then empty.
   */
  public static BigDecimal add(BigDecimal... addItem) {
    return Arrays.stream(addItem)
      .map(BigDecimalUtil::nullToZero)
      .reduce(BigDecimal::add)
      .orElse(BigDecimal.ZERO);
  }

  public static BigDecimal subtract(BigDecimal bd1, BigDecimal bd2) {
    return nullToZero(bd1).subtract(nullToZero(bd2));
  }

}

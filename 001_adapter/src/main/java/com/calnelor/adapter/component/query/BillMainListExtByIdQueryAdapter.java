/*
 * Returns extended bill mains for a tenant's bill ids. Unless the tenant is listed in
 * skipItemQueryTenantIds, it also fills each main that has items with how much of its amount is
 * still allowed to be issued. process loads the mains, loads the items for the same ids and groups
 * them by bill id. For each main it sums queryDetailAllowIssueAmount over the items into four
 * totals: positive and negative, each with and without tax. queryDetailAllowIssueAmount relies on
 * add and subtract for its arithmetic.
 */
package com.calnelor.adapter.component.query;

import com.calnelor.adapter.core.client.BillItemClient;
import com.calnelor.adapter.core.client.BillMainClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.enums.PriceMethodTypeEnum;
import com.calnelor.adapter.mapstruct.InvoiceBillMainExtMapper;
import com.calnelor.phoenix.bill.client.model.BillInfoQueryResponse;
import com.calnelor.phoenix.bill.client.model.InvoiceBillMainExt;
import com.calnelor.receipt.vo.BillItem;
import com.calnelor.receipt.vo.BillMain;
import com.calnelor.receipt.vo.response.Response;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * 接口说明：根据蓝票id集合查询蓝票主信息列表
 */
@Component
public class BillMainListExtByIdQueryAdapter implements IAdapter<AdapterParams, Object> {
    private static final Logger log = LoggerFactory.getLogger(BillMainListExtByIdQueryAdapter.class);

    @Autowired
    private BillMainClient billMainClient;

    @Autowired
    private BillItemClient itemClient;

    @Autowired
    private InvoiceBillMainExtMapper invoiceBillMainExtMapper;

    /**
     * Comma-separated tenant ids from receipt.skip.item-query.tenantId, split by SpEL and
     * converted to Long. For example, "101,202" gives [101, 202], and with the property unset the
     * default gives [0].
     */
    @Value("#{'${receipt.skip.item-query.tenantId:0}'.split(',')}")
    private List<Long> skipItemQueryTenantIds;

    /**
     * Retries on any Throwable, with at most three attempts and waits of 1000 ms and then 1500 ms;
     * each attempt redoes both queries and all the sums.
     */
    @Retryable(
            value = Throwable.class,
            maxAttempts = 3,
            backoff = @Backoff(delay = 1000, multiplier = 1.5)
    )

    @Override
    public Object process(AdapterParams adapterParams) {
        String tenantId = adapterParams.getTenantId();
        Map<String, Object> paramMap = adapterParams.getParams();
        List<Long> billIds = (List<Long>) paramMap.get("billIdList");
        Response<List<BillMain>> response = billMainClient.queryAutoBillOrBills(tenantId, billIds);
        List<InvoiceBillMainExt> billExtList = invoiceBillMainExtMapper.mapToInvoiceBillMainExt(response.getResult());
        //查询蓝票明细
        if (!CollectionUtils.isEmpty(billExtList) && !skipItemQueryTenantIds.contains(Long.valueOf(tenantId))) {
            // Reached only when some main was found and the tenant id, parsed as a long, is not in
            // the skip list. A tenant id that is not numeric throws NumberFormatException before
            // this point.
            log.info("billMainListExtByIdQueryAdapter-queryItem!");
            // Items are fetched for every requested id, including ids for which no main came back.
            Response<List<BillItem>> itemResponse = itemClient.queryBillItemByBillId(tenantId, billIds);
            List<BillItem> billItems = itemResponse.getResult();
            if (!CollectionUtils.isEmpty(billItems)) {
                Map<Long, List<BillItem>> group = billItems
                        .stream()
                        .collect(Collectors.groupingBy(k -> k.getBillId()));
                for (InvoiceBillMainExt invoiceBillMainExt : billExtList) {
                    // Mains are matched to items by salesbillId. A main with no items keeps its
                    // matched flag and its four amounts exactly as the mapper set them.
                    List<BillItem> items = group.get(invoiceBillMainExt.getSalesbillId());
                    if (!CollectionUtils.isEmpty(items)) {
                        invoiceBillMainExt.setMatched(false);
                        // All four totals restart at zero for each main.
                        BigDecimal positiveWithTaxAmount = BigDecimal.ZERO;
                        BigDecimal negativeWithTaxAmount = BigDecimal.ZERO;
                        BigDecimal positiveWithoutTaxAmount = BigDecimal.ZERO;
                        BigDecimal negativeWithoutTaxAmount = BigDecimal.ZERO;
                        for (BillItem item : items) {
                            // 正负含税金额拆分
                            if (BigDecimal.ZERO.compareTo(item.getAmountWithTax()) < 0) {
                                // The sign of the gross amountWithTax picks the bucket: above zero
                                // goes to the positive total, and zero or below goes to the
                                // negative total. What is added is the remaining allowed amount,
                                // not the gross; for example, a gross of 1000 with 650 already
                                // used adds 350 to the positive total.
                                positiveWithTaxAmount = positiveWithTaxAmount.add(queryDetailAllowIssueAmount(item, PriceMethodTypeEnum.WITH_PRICE));
                            } else {
                                negativeWithTaxAmount = negativeWithTaxAmount.add(queryDetailAllowIssueAmount(item, PriceMethodTypeEnum.WITH_PRICE));
                            }
                            // 正负不含税金额拆分
                            if (BigDecimal.ZERO.compareTo(item.getAmountWithoutTax()) < 0) {
                                // The without-tax bucket is chosen from amountWithoutTax alone, so
                                // an item's with-tax and without-tax amounts are sorted
                                // independently of each other.
                                positiveWithoutTaxAmount = positiveWithoutTaxAmount.add(queryDetailAllowIssueAmount(item, PriceMethodTypeEnum.WITHOUT_PRICE));
                            } else {
                                negativeWithoutTaxAmount = negativeWithoutTaxAmount.add(queryDetailAllowIssueAmount(item, PriceMethodTypeEnum.WITHOUT_PRICE));
                            }
                        }
                        invoiceBillMainExt.setPositiveDetailsAllowIssueWithTaxAmount(positiveWithTaxAmount);
                        invoiceBillMainExt.setNegativeDetailsAllowIssueWithTaxAmount(negativeWithTaxAmount);
                        invoiceBillMainExt.setPositiveDetailsAllowIssueWithoutTaxAmount(positiveWithoutTaxAmount);
                        invoiceBillMainExt.setNegativeDetailsAllowIssueWithoutTaxAmount(negativeWithoutTaxAmount);
                    }
                }
            }
        }
        // The response is OK with a success message whatever was found, including an empty or null
        // main list.
        BillInfoQueryResponse billInfoQueryResponse = new BillInfoQueryResponse();
        billInfoQueryResponse.setResult(billExtList);
        billInfoQueryResponse.setCode(com.calnelor.xplatframework.model.Response.OK);
        billInfoQueryResponse.setMessage("查询成功.");
        return billInfoQueryResponse;
    }

    public String adapterName() {
        return "queryBillExtByIds";
    }

    /**
     * Remaining amount is the gross amount minus the inner and outer discounts, the inner and
     * outer prepayments, and the frozen and already issued amounts, all taken with tax here.
     * Example: 1000 − (50 + 0 + 100 + 0 + 200 + 300) = 350.
     */
    public BigDecimal queryDetailAllowIssueAmount(BillItem item, PriceMethodTypeEnum priceMethod) {
        if (PriceMethodTypeEnum.WITH_PRICE == priceMethod) {
            return subtract(
                item.getAmountWithTax(),
                    add(
                    item.getInnerDiscountWithTax(),
                    item.getOuterDiscountWithTax(),
                    item.getInnerPrepayAmountWithTax(),
                    item.getOuterPrepayAmountWithTax(),
                    item.getFreezeAmountWithTax(),
                    item.getAlreadyAmountWithTax()
    )
            );
        }
        // Any priceMethod other than WITH_PRICE, null included, takes the without-tax fields.
        return subtract(item.getAmountWithoutTax(),
                add(
                        item.getInnerDiscountWithoutTax(),
                        item.getOuterDiscountWithoutTax(),
                        item.getInnerPrepayAmountWithoutTax(),
                        item.getOuterPrepayAmountWithoutTax(),
                        item.getFreezeAmountWithoutTax(),
                        item.getAlreadyAmountWithoutTax()
                )
        );
    }

    /**
     * Sums the arguments left to right. No arguments give ZERO, and a null among them throws
     * NullPointerException.
     */
    public BigDecimal add(BigDecimal... addItem) {
        return Arrays.stream(addItem).reduce(BigDecimal::add).orElse(BigDecimal.ZERO);
    }

    /**
     * Returns bd1 − bd2; if either value is null, NullPointerException is thrown.
     */
    public BigDecimal subtract(BigDecimal bd1, BigDecimal bd2) {
        return bd1.subtract(bd2);
    }
}

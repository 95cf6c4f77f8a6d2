// Stand-in for the receipt service's split rules: a bill or an item is divided and the parts are stored.
package com.calnelor.stub;

import com.calnelor.receipt.vo.BillItem;
import com.calnelor.receipt.vo.BillMain;
import com.calnelor.receipt.vo.SplitItem;
import com.calnelor.receipt.vo.request.SplitBillItemRequest;
import com.calnelor.receipt.vo.request.SplitRequest;
import com.calnelor.receipt.vo.response.Response;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

final class SplitEngine {

    private SplitEngine() {
    }

    /**
     * Moves the apportioned share (above 0 and below 1) of every item of a bill onto a new bill
     * and answers the new bill's id. A bill with an item in a pre-invoice is not split.
     */
    static Response<Object> split(ReceiptServiceStub receipt, String tenantId, SplitRequest request) {
        ReceiptServiceStub.TenantStore store = receipt.store(tenantId);
        BillMain main = store.mains.get(request.getBillId());
        if (main == null) {
            return Response.failed("单据不存在:" + request.getBillId());
        }
        BigDecimal share = request.getApportion() == null ? null : new BigDecimal(request.getApportion());
        if (share == null || share.signum() <= 0 || share.compareTo(BigDecimal.ONE) >= 0) {
            return Response.failed("拆分比例必须大于0且小于1");
        }
        List<BillItem> items = store.items.values().stream().filter(i -> Objects.equals(i.getBillId(), main.getId())).collect(Collectors.toList());
        if (items.stream().anyMatch(MergeEngine::inBatch)) {
            return Response.failed("单据明细已在预制发票中,不能拆分");
        }
        BillMain part = ReceiptServiceStub.copy(main, BillMain.class);
        part.setId(ReceiptServiceStub.nextId());
        store.mains.put(part.getId(), part);
        items.forEach(item -> cut(store, item, part.getId(), scale(item.getAmountWithTax(), share, 2),
                scale(item.getAmountWithoutTax(), share, 2), scale(item.getQuantity(), share, 6)));
        totals(store, main);
        totals(store, part);
        return Response.ok(part.getId());
    }

    /**
     * Cuts the given parts off an item, each a new item of the same bill, and answers their ids.
     * Every part needs an amount with tax of the item's sign, and the parts together must stay
     * below the item's amount, which keeps the rest. Missing amounts without tax and quantities
     * are taken in proportion.
     */
    static Response<Object> splitItem(ReceiptServiceStub receipt, String tenantId, SplitBillItemRequest request) {
        ReceiptServiceStub.TenantStore store = receipt.store(tenantId);
        BillItem item = store.items.get(request.getItemId());
        if (item == null) {
            return Response.failed("明细不存在:" + request.getItemId());
        }
        if (MergeEngine.inBatch(item)) {
            return Response.failed("明细已在预制发票中,不能拆分");
        }
        List<SplitItem> parts = request.getSplitItems();
        if (parts == null || parts.isEmpty() || parts.stream().anyMatch(p -> p.getAmountWithTax() == null
                || p.getAmountWithTax().signum() != item.getAmountWithTax().signum())) {
            return Response.failed("拆分金额不能为空且须与原明细同号");
        }
        BigDecimal total = parts.stream().map(SplitItem::getAmountWithTax).reduce(BigDecimal.ZERO, BigDecimal::add);
        if (total.abs().compareTo(item.getAmountWithTax().abs()) >= 0) {
            return Response.failed("拆分金额之和必须小于原明细金额");
        }
        BillItem whole = ReceiptServiceStub.copy(item, BillItem.class);
        List<Long> ids = parts.stream().map(p -> {
            BigDecimal share = p.getAmountWithTax().divide(whole.getAmountWithTax(), 10, RoundingMode.HALF_UP);
            return cut(store, item, item.getBillId(), p.getAmountWithTax(),
                    p.getAmountWithoutTax() != null ? p.getAmountWithoutTax() : scale(whole.getAmountWithoutTax(), share, 2),
                    p.getQuantity() != null ? p.getQuantity() : scale(whole.getQuantity(), share, 6)).getId();
        }).collect(Collectors.toList());
        return Response.ok(ids);
    }

    /** Stores a copy of the item with the given amounts under a bill and takes them off the item. */
    private static BillItem cut(ReceiptServiceStub.TenantStore store, BillItem item, Long billId,
                                BigDecimal amountWithTax, BigDecimal amountWithoutTax, BigDecimal quantity) {
        BillItem part = ReceiptServiceStub.copy(item, BillItem.class);
        part.setId(ReceiptServiceStub.nextId());
        part.setBillId(billId);
        part.setAmountWithTax(amountWithTax);
        part.setAmountWithoutTax(amountWithoutTax);
        part.setTaxAmount(amountWithoutTax == null ? null : amountWithTax.subtract(amountWithoutTax));
        part.setQuantity(quantity);
        item.setAmountWithTax(minus(item.getAmountWithTax(), amountWithTax));
        item.setAmountWithoutTax(minus(item.getAmountWithoutTax(), amountWithoutTax));
        item.setTaxAmount(minus(item.getTaxAmount(), part.getTaxAmount()));
        item.setQuantity(minus(item.getQuantity(), quantity));
        store.items.put(part.getId(), part);
        return part;
    }

    private static void totals(ReceiptServiceStub.TenantStore store, BillMain main) {
        List<BillItem> items = store.items.values().stream().filter(i -> Objects.equals(i.getBillId(), main.getId())).collect(Collectors.toList());
        main.setAmountWithTax(MergeEngine.sum(items, BillItem::getAmountWithTax));
        main.setAmountWithoutTax(MergeEngine.sum(items, BillItem::getAmountWithoutTax));
        main.setTaxAmount(MergeEngine.sum(items, BillItem::getTaxAmount));
    }

    private static BigDecimal scale(BigDecimal value, BigDecimal share, int digits) {
        return value == null ? null : value.multiply(share).setScale(digits, RoundingMode.HALF_UP);
    }

    private static BigDecimal minus(BigDecimal value, BigDecimal part) {
        return value == null || part == null ? value : value.subtract(part);
    }
}

// Stand-in for the receipt service's merge rule: the chosen items of one request become one pre-invoice.
package com.calnelor.stub;

import com.calnelor.receipt.dto.config.CombinationField;
import com.calnelor.receipt.vo.BillDetail;
import com.calnelor.receipt.vo.BillItem;
import com.calnelor.receipt.vo.BillMain;
import com.calnelor.receipt.vo.MergeConfigParamAssembly;
import com.calnelor.receipt.vo.MergeRelationVo;
import com.calnelor.receipt.vo.request.BillMergeRequest;
import com.calnelor.receipt.vo.response.MergeResponse;
import com.calnelor.receipt.vo.response.Response;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

final class MergeEngine {

    private MergeEngine() {
    }

    /**
     * Merges the stored items each request names, one pre-invoice per request, keeps every merged
     * pre-invoice as a record and marks each used item with its pre-invoice's batch no. Fails, and
     * changes nothing, when an item is missing or already in a pre-invoice.
     */
    static Response<MergeResponse> mergeStored(ReceiptServiceStub receipt, String tenantId, List<BillMergeRequest> requests) {
        Map<Long, BillItem> stored = receipt.store(tenantId).items;
        List<List<BillDetail>> sources = new ArrayList<>();
        for (BillMergeRequest request : requests) {
            List<Long> itemIds = request.getBills().stream().flatMap(d -> d.getItemIds() != null ? d.getItemIds().stream()
                    : stored.values().stream().filter(i -> Objects.equals(i.getBillId(), d.getBillId())).map(BillItem::getId))
                    .collect(Collectors.toList());
            for (Long id : itemIds) {
                if (!stored.containsKey(id)) {
                    return Response.failed("明细不存在:" + id);
                }
                if (inBatch(stored.get(id))) {
                    return Response.failed("明细已在预制发票中:" + id);
                }
            }
            sources.add(details(receipt, tenantId, itemIds));
        }
        MergeResponse response = emptyResponse();
        for (int i = 0; i < requests.size(); i++) {
            merge(sources.get(i), requests.get(i).getMergeConfigs(), requests.get(i).getItemId(), response);
        }
        sources.stream().flatMap(List::stream).flatMap(d -> d.getItems().stream())
                .forEach(item -> stored.get(item.getId()).setBatchNo(item.getBatchNo()));
        response.getBills().forEach(bill -> receipt.saveRecord(tenantId, ReceiptServiceStub.copy(bill, BillDetail.class)));
        return Response.ok(response);
    }

    static boolean inBatch(BillItem item) {
        return item.getBatchNo() != null && item.getBatchNo() != 0;
    }

    static MergeResponse emptyResponse() {
        MergeResponse response = new MergeResponse();
        response.setBills(new ArrayList<>());
        response.setNonMerge(new ArrayList<>());
        response.setMergeRelations(new ArrayList<>());
        return response;
    }

    /** Copies of the stored items with their bills, one detail per bill in the order of the ids. */
    private static List<BillDetail> details(ReceiptServiceStub receipt, String tenantId, List<Long> itemIds) {
        Map<Long, List<BillItem>> byBill = itemIds.stream().distinct().map(id -> receipt.findItem(tenantId, id))
                .collect(Collectors.groupingBy(BillItem::getBillId, LinkedHashMap::new, Collectors.toList()));
        return byBill.entrySet().stream().map(e -> {
            BillDetail detail = new BillDetail();
            detail.setMain(receipt.findMain(tenantId, e.getKey()));
            detail.setItems(e.getValue());
            return detail;
        }).collect(Collectors.toList());
    }

    /**
     * Adds one request's result to the response. Without a merging first config (none, or one with
     * isMergeFlag 0) every source bill stays a pre-invoice of its own; otherwise the items become
     * one pre-invoice whose lines join the items equal on the config's conditions, the selected
     * item leading. The source items get the batch no of their pre-invoice.
     */
    static void merge(List<BillDetail> sources, List<MergeConfigParamAssembly> configs, Long selectId, MergeResponse response) {
        MergeConfigParamAssembly config = configs == null || configs.isEmpty() ? null : configs.get(0);
        if (config == null || Objects.equals(0, config.getIsMergeFlag())) {
            sources.forEach(bill -> {
                long batchNo = ReceiptServiceStub.nextId();
                bill.getItems().forEach(item -> item.setBatchNo(batchNo));
            });
            MergeResponse.NonMergeBillVo nonMerge = new MergeResponse.NonMergeBillVo();
            nonMerge.setBills(sources);
            response.getNonMerge().add(nonMerge);
            return;
        }
        Map<BillItem, BillMain> mainOf = new IdentityHashMap<>();
        sources.forEach(bill -> bill.getItems().forEach(item -> mainOf.put(item, bill.getMain())));
        List<BillItem> items = sources.stream().flatMap(bill -> bill.getItems().stream()).collect(Collectors.toCollection(ArrayList::new));
        items.sort(Comparator.comparing(item -> !Objects.equals(item.getId(), selectId)));
        BillMain main = ReceiptServiceStub.copy(mainOf.get(items.get(0)), BillMain.class);
        main.setId(ReceiptServiceStub.nextId());
        long batchNo = ReceiptServiceStub.nextId();
        Map<List<Object>, List<BillItem>> groups = items.stream().collect(Collectors.groupingBy(
                item -> key(item, mainOf.get(item), config.getConditions()), LinkedHashMap::new, Collectors.toList()));
        List<BillItem> lines = new ArrayList<>();
        groups.values().forEach(group -> {
            BillItem line = line(group, main, batchNo, config.getFunctionName());
            lines.add(line);
            MergeRelationVo relation = new MergeRelationVo();
            relation.setTargetItemId(line.getId());
            relation.setSources(group.stream().map(BillItem::getBillId).distinct().map(id -> {
                MergeRelationVo.Source source = new MergeRelationVo.Source();
                source.setSourceMainId(id);
                return source;
            }).collect(Collectors.toList()));
            response.getMergeRelations().add(relation);
        });
        main.setAmountWithTax(sum(lines, BillItem::getAmountWithTax));
        main.setAmountWithoutTax(sum(lines, BillItem::getAmountWithoutTax));
        main.setTaxAmount(sum(lines, BillItem::getTaxAmount));
        BillDetail merged = new BillDetail();
        merged.setMain(main);
        merged.setItems(lines);
        response.getBills().add(merged);
    }

    private static List<Object> key(BillItem item, BillMain main, List<CombinationField> conditions) {
        List<Object> key = new ArrayList<>();
        for (CombinationField condition : conditions == null ? new ArrayList<CombinationField>() : conditions) {
            Object itemValue = SearchEngine.property(item, condition.getField());
            Object mainValue = SearchEngine.property(main, condition.getField());
            switch (condition.getType()) {
                case MAIN:
                    key.add(mainValue);
                    break;
                case ITEM:
                    key.add(itemValue);
                    break;
                default:
                    key.add(Objects.isNull(itemValue) || "".equals(itemValue) ? mainValue : itemValue);
            }
        }
        return key;
    }

    /** One merged line: the leading item with the summed amounts and the function's quantity and prices. */
    private static BillItem line(List<BillItem> group, BillMain main, long batchNo, String function) {
        BillItem line = ReceiptServiceStub.copy(group.get(0), BillItem.class);
        line.setId(ReceiptServiceStub.nextId());
        line.setBillId(main.getId());
        line.setBillNo(main.getBillNo());
        line.setBatchNo(batchNo);
        line.setAmountWithTax(sum(group, BillItem::getAmountWithTax));
        line.setAmountWithoutTax(sum(group, BillItem::getAmountWithoutTax));
        line.setTaxAmount(sum(group, BillItem::getTaxAmount));
        group.forEach(item -> item.setBatchNo(batchNo));
        switch (String.valueOf(function)) {
            case "QUANTITY_ADD":
                line.setQuantity(sum(group, BillItem::getQuantity));
                break;
            case "QUANTITY_MERGE_TO_ONE":
                line.setQuantity(BigDecimal.ONE);
                break;
            case "KEEP_PRICE":
                line.setQuantity(divide(line.getAmountWithTax(), line.getUnitPriceWithTax()));
                return line;
            case "NO_QUANTITY_NO_PRICE":
                line.setQuantity(null);
                line.setUnitPrice(null);
                line.setUnitPriceWithTax(null);
                return line;
            default:
                // other functions keep the leading item's quantity and prices
                return line;
        }
        line.setUnitPriceWithTax(divide(line.getAmountWithTax(), line.getQuantity()));
        line.setUnitPrice(divide(line.getAmountWithoutTax(), line.getQuantity()));
        return line;
    }

    static BigDecimal sum(List<BillItem> items, Function<BillItem, BigDecimal> amount) {
        return items.stream().map(amount).filter(Objects::nonNull).reduce(BigDecimal::add).orElse(null);
    }

    private static BigDecimal divide(BigDecimal value, BigDecimal by) {
        return value == null || by == null || by.signum() == 0 ? null : value.divide(by, 6, RoundingMode.HALF_UP);
    }
}

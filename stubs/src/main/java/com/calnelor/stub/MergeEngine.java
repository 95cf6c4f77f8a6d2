// Stand-in for the receipt service's merge rule: the chosen items of a request are combined into pre-invoices and their lines merged.
package com.calnelor.stub;

import com.alibaba.fastjson.JSON;
import com.calnelor.receipt.dto.config.CombinationField;
import com.calnelor.receipt.vo.BillDetail;
import com.calnelor.receipt.vo.BillItem;
import com.calnelor.receipt.vo.BillMain;
import com.calnelor.receipt.vo.CombineConfigParamAssembly;
import com.calnelor.receipt.vo.MergeConfigParamAssembly;
import com.calnelor.receipt.vo.MergeRelationVo;
import com.calnelor.receipt.vo.request.BillMergeRequest;
import com.calnelor.receipt.vo.response.MergeResponse;
import com.calnelor.receipt.vo.response.Response;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Merges bill items into pre-invoices in memory for ReceiptServiceStub. mergeStored resolves each
 * request's item ids from the tenant store, turns them into per-bill details and runs merge once
 * per request. All results go into one shared MergeResponse, and mergeStored then writes each
 * detail item's batch no back onto its stored item. merge first orders the selected item first and
 * splits the items into groups by each combine config in turn. Each group then goes to keep, which
 * makes one pre-invoice per bill, or to preInvoice, which copies the items into lines and folds
 * them by each merge config in turn. Two identity maps follow each copied or merged line back to
 * its bill main and to its source items.
 */
final class MergeEngine {

    private MergeEngine() {
    }

    /**
     * Merges the stored items each request names into pre-invoices, keeps every merged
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
            merge(sources.get(i), requests.get(i).getCombineConfigs(), requests.get(i).getMergeConfigs(), requests.get(i).getItemId(), response);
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
     * Adds one request's result to the response. The items are first split by the combine configs
     * in their order, one pre-invoice per combine key; a ZERO_AMOUNT_COMBINER keys only the bills
     * whose items add up to zero. Without a merging first config (none, or one with isMergeFlag 0)
     * every bill of a pre-invoice is kept as it is; otherwise each merge config in its order joins
     * the lines equal on its conditions by its function, the selected item leading. The source
     * items get the batch no of their pre-invoice.
     */
    static void merge(List<BillDetail> sources, List<CombineConfigParamAssembly> combines, List<MergeConfigParamAssembly> configs,
                      Long selectId, MergeResponse response) {
        Map<BillItem, BillMain> mainOf = new IdentityHashMap<>();
        sources.forEach(bill -> bill.getItems().forEach(item -> mainOf.put(item, bill.getMain())));
        List<BillItem> items = sources.stream().flatMap(bill -> bill.getItems().stream()).collect(Collectors.toCollection(ArrayList::new));
        items.sort(Comparator.comparing(item -> !Objects.equals(item.getId(), selectId)));
        List<List<BillItem>> groups = Collections.singletonList(items);
        for (CombineConfigParamAssembly combine : combines == null ? new ArrayList<CombineConfigParamAssembly>() : combines) {
            groups = combine(groups, combine, mainOf);
        }
        MergeConfigParamAssembly first = configs == null || configs.isEmpty() ? null : configs.get(0);
        for (List<BillItem> group : groups) {
            if (first == null || Objects.equals(0, first.getIsMergeFlag())) {
                keep(group, mainOf, response);
            } else {
                preInvoice(group, configs, mainOf, response);
            }
        }
    }

    private static List<List<BillItem>> combine(List<List<BillItem>> groups, CombineConfigParamAssembly combine, Map<BillItem, BillMain> mainOf) {
        boolean zeroAmountOnly = "ZERO_AMOUNT_COMBINER".equals(combine.getFunctionName());
        List<List<BillItem>> combined = new ArrayList<>();
        for (List<BillItem> group : groups) {
            Map<Long, List<BillItem>> byBill = group.stream().collect(Collectors.groupingBy(BillItem::getBillId));
            combined.addAll(group.stream().collect(Collectors.groupingBy(item -> {
                BigDecimal billAmount = sum(byBill.get(item.getBillId()), BillItem::getAmountWithTax);
                return zeroAmountOnly && (billAmount == null || billAmount.signum() != 0)
                        ? Collections.emptyList() : key(item, mainOf.get(item), combine.getConditions());
            }, LinkedHashMap::new, Collectors.toList())).values());
        }
        return combined;
    }

    /** Each bill of the group becomes a pre-invoice of its own. */
    private static void keep(List<BillItem> group, Map<BillItem, BillMain> mainOf, MergeResponse response) {
        MergeResponse.NonMergeBillVo nonMerge = new MergeResponse.NonMergeBillVo();
        nonMerge.setBills(group.stream().collect(Collectors.groupingBy(BillItem::getBillId, LinkedHashMap::new, Collectors.toList()))
                .values().stream().map(billItems -> {
                    long batchNo = ReceiptServiceStub.nextId();
                    billItems.forEach(item -> item.setBatchNo(batchNo));
                    BillDetail bill = new BillDetail();
                    bill.setMain(mainOf.get(billItems.get(0)));
                    bill.setItems(billItems);
                    return bill;
                }).collect(Collectors.toList()));
        response.getNonMerge().add(nonMerge);
    }

    /** The group becomes one pre-invoice whose lines the merge configs make. */
    private static void preInvoice(List<BillItem> group, List<MergeConfigParamAssembly> configs, Map<BillItem, BillMain> mainOf, MergeResponse response) {
        BillMain main = ReceiptServiceStub.copy(mainOf.get(group.get(0)), BillMain.class);
        main.setId(ReceiptServiceStub.nextId());
        long batchNo = ReceiptServiceStub.nextId();
        Map<BillItem, List<BillItem>> sourcesOf = new IdentityHashMap<>();
        List<BillItem> lines = group.stream().map(item -> {
            BillItem line = ReceiptServiceStub.copy(item, BillItem.class);
            sourcesOf.put(line, Collections.singletonList(item));
            mainOf.put(line, mainOf.get(item));
            return line;
        }).collect(Collectors.toList());
        for (MergeConfigParamAssembly config : configs) {
            lines = "NEGATIVE_TO_OUTER_DISCOUNT".equals(config.getFunctionName())
                    ? toOuterDiscount(lines, sourcesOf) : mergeLines(lines, config, sourcesOf, mainOf);
        }
        for (BillItem line : lines) {
            line.setId(ReceiptServiceStub.nextId());
            line.setBillId(main.getId());
            line.setBillNo(main.getBillNo());
            line.setBatchNo(batchNo);
            MergeRelationVo relation = new MergeRelationVo();
            relation.setTargetItemId(line.getId());
            relation.setSources(sourcesOf.get(line).stream().map(BillItem::getBillId).distinct().map(id -> {
                MergeRelationVo.Source source = new MergeRelationVo.Source();
                source.setSourceMainId(id);
                return source;
            }).collect(Collectors.toList()));
            response.getMergeRelations().add(relation);
        }
        group.forEach(item -> item.setBatchNo(batchNo));
        main.setAmountWithTax(sum(lines, BillItem::getAmountWithTax));
        main.setAmountWithoutTax(sum(lines, BillItem::getAmountWithoutTax));
        main.setTaxAmount(sum(lines, BillItem::getTaxAmount));
        BillDetail merged = new BillDetail();
        merged.setMain(main);
        merged.setItems(lines);
        response.getBills().add(merged);
    }

    /**
     * Joins the lines equal on the config's conditions by its function (or by the function its
     * params name as mergeRule). Positive and negative lines stay apart unless the params'
     * negativeRule is 1 or POSITIVE_NEGATIVE_MERGE.
     */
    private static List<BillItem> mergeLines(List<BillItem> lines, MergeConfigParamAssembly config, Map<BillItem, List<BillItem>> sourcesOf,
                                             Map<BillItem, BillMain> mainOf) {
        Map<String, Object> params = config.getParams() == null ? new HashMap<>() : JSON.parseObject(config.getParams());
        String function = params.containsKey("mergeRule") ? String.valueOf(params.get("mergeRule")) : config.getFunctionName();
        Object negativeRule = params.get("negativeRule");
        boolean acrossSigns = Objects.equals(1, negativeRule) || "POSITIVE_NEGATIVE_MERGE".equals(negativeRule);
        Map<List<Object>, List<BillItem>> groups = lines.stream().collect(Collectors.groupingBy(line -> {
            List<Object> key = key(line, mainOf.get(line), config.getConditions());
            key.add(acrossSigns || line.getAmountWithTax() == null || line.getAmountWithTax().signum() >= 0);
            return key;
        }, LinkedHashMap::new, Collectors.toList()));
        return groups.values().stream().map(group -> {
            BillItem line = line(group, function);
            sourcesOf.put(line, group.stream().flatMap(joined -> sourcesOf.get(joined).stream()).collect(Collectors.toList()));
            mainOf.put(line, mainOf.get(group.get(0)));
            return line;
        }).collect(Collectors.toList());
    }

    /** Each negative line becomes outer discount of the first positive line; without one the lines stay. */
    private static List<BillItem> toOuterDiscount(List<BillItem> lines, Map<BillItem, List<BillItem>> sourcesOf) {
        BillItem positive = lines.stream().filter(line -> line.getAmountWithTax() != null && line.getAmountWithTax().signum() > 0)
                .findFirst().orElse(null);
        if (positive == null) {
            return lines;
        }
        List<BillItem> kept = new ArrayList<>();
        List<BillItem> joined = new ArrayList<>(sourcesOf.get(positive));
        for (BillItem line : lines) {
            if (line.getAmountWithTax() == null || line.getAmountWithTax().signum() >= 0) {
                kept.add(line);
                continue;
            }
            positive.setOuterDiscountWithTax(add(positive.getOuterDiscountWithTax(), line.getAmountWithTax()));
            positive.setOuterDiscountWithoutTax(add(positive.getOuterDiscountWithoutTax(), line.getAmountWithoutTax()));
            positive.setOuterDiscountTax(add(positive.getOuterDiscountTax(), line.getTaxAmount()));
            joined.addAll(sourcesOf.get(line));
        }
        sourcesOf.put(positive, joined);
        return kept;
    }

    /** A discount plus the size of a negative amount. */
    private static BigDecimal add(BigDecimal discount, BigDecimal negative) {
        return negative == null ? discount : (discount == null ? BigDecimal.ZERO : discount).add(negative.abs());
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

    /** One merged line: the leading line with the summed amounts and the function's quantity and prices. */
    private static BillItem line(List<BillItem> group, String function) {
        BillItem line = ReceiptServiceStub.copy(group.get(0), BillItem.class);
        line.setAmountWithTax(sum(group, BillItem::getAmountWithTax));
        line.setAmountWithoutTax(sum(group, BillItem::getAmountWithoutTax));
        line.setTaxAmount(sum(group, BillItem::getTaxAmount));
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

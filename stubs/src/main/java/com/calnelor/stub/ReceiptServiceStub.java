// Stand-in for the receipt service: one in-memory store per tenant behind the receipt clients.
package com.calnelor.stub;

import com.calnelor.adapter.core.client.BillMainClient;
import com.calnelor.receipt.vo.BillItem;
import com.calnelor.receipt.vo.BillMain;
import com.calnelor.receipt.vo.request.BillMainQueryRequest;
import com.calnelor.receipt.vo.response.Response;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

@Component
public class ReceiptServiceStub implements BillMainClient {

    private static final ObjectMapper COPIER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /** What the receipt service keeps for one tenant. */
    public static class TenantStore {
        final Map<Long, BillMain> mains = new LinkedHashMap<>();
        final Map<Long, BillItem> items = new LinkedHashMap<>();
    }

    private final Map<String, TenantStore> tenants = new ConcurrentHashMap<>();

    TenantStore store(String tenantId) {
        return tenants.computeIfAbsent(tenantId, t -> new TenantStore());
    }

    public void saveMain(String tenantId, BillMain main) {
        store(tenantId).mains.put(main.getId(), copy(main, BillMain.class));
    }

    public void saveItem(String tenantId, BillItem item) {
        store(tenantId).items.put(item.getId(), copy(item, BillItem.class));
    }

    public BillMain findMain(String tenantId, Long id) {
        return copy(store(tenantId).mains.get(id), BillMain.class);
    }

    public BillItem findItem(String tenantId, Long id) {
        return copy(store(tenantId).items.get(id), BillItem.class);
    }

    /** Forgets every tenant's data. */
    public void clear() {
        tenants.clear();
    }

    @Override
    public Response<List<BillMain>> queryBills(String tenantId, BillMainQueryRequest request) {
        return Response.ok(mains(tenantId, main -> request.getBillIds() == null || request.getBillIds().contains(main.getId())));
    }

    List<BillMain> mains(String tenantId, Predicate<BillMain> filter) {
        return copies(store(tenantId).mains.values(), filter, BillMain.class);
    }

    List<BillItem> items(String tenantId, Predicate<BillItem> filter) {
        return copies(store(tenantId).items.values(), filter, BillItem.class);
    }

    private static <T> List<T> copies(Collection<T> values, Predicate<T> filter, Class<T> type) {
        return values.stream().filter(filter).map(v -> copy(v, type)).collect(Collectors.toCollection(ArrayList::new));
    }

    static <T> T copy(Object value, Class<T> type) {
        return Objects.isNull(value) ? null : COPIER.convertValue(value, type);
    }
}

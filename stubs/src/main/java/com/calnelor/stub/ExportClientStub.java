// Stand-in for the export service: writes the export of the stored bills to a file.
package com.calnelor.stub;

import com.calnelor.adapter.core.client.ExportClient;
import com.calnelor.phoenix.esutils.bean.SearchFilter;
import com.calnelor.receipt.model.request.ReceiptExportRequest;
import com.calnelor.receipt.vo.BillItem;
import com.calnelor.receipt.vo.BillMain;
import com.calnelor.receipt.vo.request.SearchRequest;
import com.calnelor.receipt.vo.response.Response;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ExportClientStub implements ExportClient {

    @Autowired
    private ReceiptServiceStub receipt;

    /** The files written so far, newest last. */
    private final List<Path> files = new CopyOnWriteArrayList<>();

    public List<Path> files() {
        return files;
    }

    /**
     * Writes the chosen bill columns of the bills matching the search model (and, when asked, the
     * chosen item columns of their items) as CSV files under the system temp folder; answers with
     * their paths. Filters on index fields the bills do not have (such as inner_flag) are skipped.
     */
    @Override
    public Response<Object> asyncExport(String groupId, ReceiptExportRequest request) {
        SearchRequest search = new SearchRequest(request.getSearchModel());
        search.setGroups(ownFields(search.getGroups(), new BillMain()));
        search.setAuthorizationGroups(ownFields(search.getAuthorizationGroups(), new BillMain()));
        search.setChildGroups(ownFields(search.getChildGroups(), new BillItem()));
        List<BillMain> mains = receipt.searchMains(groupId, search);
        List<String> paths = new ArrayList<>();
        paths.add(write("bill-export-main-", request.getMainFieldInfoMap(), request.getMainFieldConvertDis(), mains));
        if (Boolean.TRUE.equals(request.getExportItem())) {
            List<Long> billIds = mains.stream().map(BillMain::getId).collect(Collectors.toList());
            List<BillItem> items = receipt.items(groupId, item -> billIds.contains(item.getBillId())
                    && SearchEngine.matches(item, search.getChildGroups()));
            paths.add(write("bill-export-item-", request.getItemFieldInfoMap(), request.getItemValueConvertDis(), items));
        }
        return Response.ok(paths);
    }

    private static List<List<SearchFilter>> ownFields(List<List<SearchFilter>> groups, Object bean) {
        BeanWrapperImpl wrapper = new BeanWrapperImpl(bean);
        return groups == null ? null : groups.stream().filter(Objects::nonNull).map(group -> group.stream()
                .filter(filter -> wrapper.isReadableProperty(filter.getFieldName())).collect(Collectors.toList()))
                .collect(Collectors.toList());
    }

    /** One header line of column names, then one line per row; a value found in the column's display map is shown as its display. */
    private String write(String prefix, Map<String, String> columns, Map<String, Object> displays, List<?> rows) {
        Map<String, String> chosen = columns == null ? new java.util.LinkedHashMap<>() : columns;
        List<String> lines = new ArrayList<>();
        lines.add(String.join(",", chosen.values()));
        for (Object row : rows) {
            lines.add(chosen.keySet().stream().map(field -> {
                Object value = SearchEngine.property(row, field);
                Object display = displays == null ? null : displays.get(field);
                if (display instanceof Map && ((Map<?, ?>) display).containsKey(String.valueOf(value))) {
                    value = ((Map<?, ?>) display).get(String.valueOf(value));
                }
                return value == null ? "" : String.valueOf(value);
            }).collect(Collectors.joining(",")));
        }
        try {
            Path file = Files.createTempFile(prefix, ".csv");
            Files.write(file, lines, StandardCharsets.UTF_8);
            files.add(file);
            return file.toString();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

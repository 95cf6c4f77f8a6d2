package com.calnelor.adapter.utils;

import com.calnelor.adapter.model.ItemMapping;
import com.calnelor.adapter.model.MainMapping;
import com.calnelor.phoenix.esutils.bean.SearchFilter;
import com.calnelor.phoenix.esutils.bean.SearchModel;

import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;

/**
 * Renames the contract field names of a search model's filters to the receipt service's names: bill
 * filters through MainMapping, item (child) filters through ItemMapping. The sort is left as it is:
 * the adapters that pass one on map it themselves (mappingMainSortField, mappingItemSortField).
 */
public final class SearchModelUtil {

    private SearchModelUtil() {
    }

    public static void mapFields(SearchModel searchModel) {
        if (Objects.isNull(searchModel)) {
            return;
        }
        // Authorization groups filter bills too, so they share MainMapping.
        mapGroups(searchModel.getGroups(), MainMapping::getField);
        mapGroups(searchModel.getAuthorizationGroups(), MainMapping::getField);
        // Child groups hold item filters, where salesbillId becomes billId, not id.
        mapGroups(searchModel.getChildGroups(), ItemMapping::getField);
    }

    private static void mapGroups(List<List<SearchFilter>> groups, UnaryOperator<String> mapping) {
        if (Objects.isNull(groups)) {
            return;
        }
        // Null groups and null filters are skipped; the filters are renamed in place on the
        // caller's model.
        groups.stream().filter(Objects::nonNull).flatMap(List::stream).filter(Objects::nonNull)
                .forEach(filter -> filter.setFieldName(mapping.apply(filter.getFieldName())));
    }
}

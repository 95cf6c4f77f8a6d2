// Stand-in for the search library's page query helpers.
package com.calnelor.phoenix.esutils;

import com.calnelor.phoenix.esutils.bean.SearchFilter;

import java.util.ArrayList;
import java.util.List;

public final class EsPageQueryUtils {

    private EsPageQueryUtils() {
    }

    public static List<List<SearchFilter>> mergeGroups(List<List<SearchFilter>> groups, List<List<SearchFilter>> others) {
        List<List<SearchFilter>> result = new ArrayList<>();
        if (groups == null || groups.isEmpty()) {
            if (others != null) {
                others.forEach(group -> result.add(new ArrayList<>(group)));
            }
            return result;
        }
        if (others == null || others.isEmpty()) {
            groups.forEach(group -> result.add(new ArrayList<>(group)));
            return result;
        }
        for (List<SearchFilter> group : groups) {
            for (List<SearchFilter> other : others) {
                List<SearchFilter> merged = new ArrayList<>(group);
                merged.addAll(other);
                result.add(merged);
            }
        }
        return result;
    }
}

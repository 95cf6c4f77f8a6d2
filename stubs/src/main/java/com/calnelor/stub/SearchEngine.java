// Stand-in for the receipt service's search index: filters, sorts and pages stored beans by property name.
package com.calnelor.stub;

import com.calnelor.phoenix.esutils.bean.SearchFilter;
import com.calnelor.phoenix.esutils.bean.SearchSort;
import com.calnelor.phoenix.esutils.enums.Operator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.BeanWrapperImpl;

public final class SearchEngine {

    private SearchEngine() {
    }

    /** The value of a bean's property, or null when the bean has no such property. */
    public static Object property(Object bean, String name) {
        BeanWrapperImpl wrapper = new BeanWrapperImpl(bean);
        return name != null && wrapper.isReadableProperty(name) ? wrapper.getPropertyValue(name) : null;
    }

    /** Groups are alternatives; the filters of one group must all hold. No group matches everything. */
    public static boolean matches(Object bean, List<List<SearchFilter>> groups) {
        if (groups == null || groups.stream().allMatch(g -> g == null || g.isEmpty())) {
            return true;
        }
        return groups.stream().filter(g -> g != null && !g.isEmpty())
                .anyMatch(group -> group.stream().allMatch(filter -> matches(bean, filter)));
    }

    public static boolean matches(Object bean, SearchFilter filter) {
        Object actual = property(bean, filter.getFieldName());
        List<?> values = filter.getValue() == null ? new ArrayList<>() : filter.getValue();
        Operator operator = filter.getFieldQueryType() == null ? Operator.eq : filter.getFieldQueryType();
        if (values.isEmpty()) {
            return true;
        }
        switch (operator) {
            case like:
                return actual != null && values.stream().anyMatch(v -> String.valueOf(actual).contains(String.valueOf(v)));
            case not_in:
                return values.stream().noneMatch(v -> same(actual, v));
            default:
                return values.stream().anyMatch(v -> same(actual, v));
        }
    }

    /** Compares a stored value with a filter value, whatever their number or text types. */
    public static boolean same(Object actual, Object expected) {
        if (actual == null || expected == null) {
            return actual == expected;
        }
        if (actual instanceof Number || actual instanceof BigDecimal) {
            try {
                return new BigDecimal(String.valueOf(actual)).compareTo(new BigDecimal(String.valueOf(expected))) == 0;
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return String.valueOf(actual).equals(String.valueOf(expected));
    }

    /** Sorts by the sort's field and then by its nested sorts; "0" or "desc" reverses one field, "1" keeps it ascending. */
    public static <T> List<T> sort(Collection<T> rows, SearchSort sort) {
        List<T> sorted = new ArrayList<>(rows);
        Comparator<T> comparator = comparator(sort);
        if (comparator != null) {
            sorted.sort(comparator);
        }
        return sorted;
    }

    private static <T> Comparator<T> comparator(SearchSort sort) {
        if (sort == null) {
            return null;
        }
        Comparator<T> comparator = null;
        if (sort.getFieldName() != null) {
            Comparator<Object> byValue = Comparator.nullsLast(SearchEngine::compare);
            Comparator<T> one = (a, b) -> byValue.compare(property(a, sort.getFieldName()), property(b, sort.getFieldName()));
            comparator = "0".equals(sort.getSort()) || "desc".equalsIgnoreCase(sort.getSort()) ? one.reversed() : one;
        }
        if (sort.getSearchSort() != null) {
            for (SearchSort next : sort.getSearchSort()) {
                Comparator<T> then = comparator(next);
                if (then != null) {
                    comparator = comparator == null ? then : comparator.thenComparing(then);
                }
            }
        }
        return comparator;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a instanceof Comparable && a.getClass().isInstance(b)) {
            return ((Comparable) a).compareTo(b);
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    /** One page, counting pages from 1; no page size gives every row. */
    public static <T> List<T> page(List<T> rows, Integer pageNo, Integer pageSize) {
        if (pageSize == null || pageSize <= 0) {
            return rows;
        }
        int from = Math.max(0, (Objects.isNull(pageNo) || pageNo < 1 ? 0 : pageNo - 1) * pageSize);
        return rows.stream().skip(from).limit(pageSize).collect(Collectors.toList());
    }
}

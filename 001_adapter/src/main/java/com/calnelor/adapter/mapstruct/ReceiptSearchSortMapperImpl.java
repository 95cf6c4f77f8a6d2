/*
 * Converts a SearchSort tree into a ReceiptSearchSort tree. mapTo copies the field name and sort,
 * converts the nested searchSort list with the helper, and recurses into mainSort. Both methods
 * return null on null input, which is what ends the recursion.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.phoenix.esutils.bean.SearchSort;
import com.calnelor.receipt.vo.ReceiptSearchSort;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class ReceiptSearchSortMapperImpl implements ReceiptSearchSortMapper {

    @Override
    public ReceiptSearchSort mapTo(SearchSort searchSort) {
        if ( searchSort == null ) {
            return null;
        }

        ReceiptSearchSort receiptSearchSort = new ReceiptSearchSort();

        receiptSearchSort.setFieldName( searchSort.getFieldName() );
        receiptSearchSort.setSort( searchSort.getSort() );
        receiptSearchSort.setSearchSort( searchSortListToReceiptSearchSortList( searchSort.getSearchSort() ) );
        // Recursion stops when mainSort is null; a sort whose mainSort chain loops back to itself
        // would recurse without end.
        receiptSearchSort.setMainSort( mapTo( searchSort.getMainSort() ) );

        return receiptSearchSort;
    }

    /**
     * Converts each nested sort, in order, through mapTo; a null element becomes a null entry.
     */
    protected List<ReceiptSearchSort> searchSortListToReceiptSearchSortList(List<SearchSort> list) {
        if ( list == null ) {
            return null;
        }

        List<ReceiptSearchSort> list1 = new ArrayList<ReceiptSearchSort>( list.size() );
        for ( SearchSort searchSort : list ) {
            list1.add( mapTo( searchSort ) );
        }

        return list1;
    }
}

/*
 * Declares a MapStruct conversion from SearchSort to ReceiptSearchSort, exposed as a Spring bean.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.phoenix.esutils.bean.SearchSort;
import com.calnelor.receipt.vo.ReceiptSearchSort;

import org.mapstruct.Mapper;

@Mapper(componentModel = "spring")
public interface ReceiptSearchSortMapper {

    ReceiptSearchSort mapTo(SearchSort searchSort);
}

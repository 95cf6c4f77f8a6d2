/*
 * Declares MapStruct conversions from a SearchModel into three receipt-side shapes: SearchRequest,
 * BillAbandonSearchModel and BillUpdateSearchModel. The mapper is exposed as a Spring bean, and
 * properties are matched by name.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.phoenix.esutils.bean.SearchModel;
import com.calnelor.receipt.vo.BillAbandonSearchModel;
import com.calnelor.receipt.vo.BillUpdateSearchModel;
import com.calnelor.receipt.vo.request.SearchRequest;

import org.mapstruct.Mapper;

@Mapper(componentModel = "spring")
public interface SearchModelMapper {

    SearchRequest mapToSearchRequest(SearchModel searchModel);

    BillAbandonSearchModel mapToAbandonSearchModel(SearchModel searchModel);

    BillUpdateSearchModel mapToUpdateSearchModel(SearchModel searchModel);
}

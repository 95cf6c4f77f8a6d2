// Stand-in for the receipt service's elasticsearch search request model.
package com.calnelor.receipt.vo.request;

import com.calnelor.phoenix.esutils.bean.SearchFilter;
import com.calnelor.phoenix.esutils.bean.SearchModel;
import com.calnelor.phoenix.esutils.bean.SearchSort;
import com.calnelor.receipt.vo.ReceiptSearchSort;
import java.util.List;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class SearchRequest {
    private List<List<SearchFilter>> groups;
    private List<List<SearchFilter>> childGroups;
    private List<List<SearchFilter>> authorizationGroups;
    private SearchSort sort;
    private Integer pageNo;
    private Integer pageSize;
    private String index;
    private String type;
    private String childType;
    private List<String> includes;
    private List<Object> searchAfters;
    private ReceiptSearchSort searchSort;
    private List<AggregationCondition> aggregationConditions;

    public SearchRequest(SearchModel searchModel) {
        this.groups = searchModel.getGroups();
        this.childGroups = searchModel.getChildGroups();
        this.authorizationGroups = searchModel.getAuthorizationGroups();
        this.sort = searchModel.getSort();
        this.pageNo = searchModel.getPageNo();
        this.pageSize = searchModel.getPageSize();
        this.index = searchModel.getIndex();
        this.type = searchModel.getType();
        this.childType = searchModel.getChildType();
    }
}

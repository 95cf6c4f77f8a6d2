// Stand-in for the receipt service's bill abandon search model.
package com.calnelor.receipt.vo;

import java.util.List;

import com.calnelor.phoenix.esutils.bean.SearchFilter;
import com.calnelor.phoenix.esutils.bean.SearchSort;
import lombok.Data;

@Data
public class BillAbandonSearchModel {
    private List<List<SearchFilter>> groups;
    private SearchSort sort;
    private Integer pageNo;
    private Integer pageSize;
    private String index;
    private String type;
    private String childType;
    private List<List<SearchFilter>> childGroups;
    private List<List<SearchFilter>> authorizationGroups;
}

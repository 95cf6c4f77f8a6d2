// Stand-in for the search library's search model.
package com.calnelor.phoenix.esutils.bean;

import java.util.List;

import lombok.Data;

@Data
public class SearchModel {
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

// Stand-in for the search library's sort description.
package com.calnelor.phoenix.esutils.bean;

import java.util.List;

import lombok.Data;

@Data
public class SearchSort {
    private String fieldName;
    private String sort;
    private List<SearchSort> searchSort;
    private SearchSort mainSort;
}

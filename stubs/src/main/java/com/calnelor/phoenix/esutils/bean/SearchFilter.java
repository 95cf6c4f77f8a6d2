// Stand-in for the search library's search filter.
package com.calnelor.phoenix.esutils.bean;

import com.calnelor.phoenix.esutils.enums.Operator;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class SearchFilter {
    private String fieldName;
    private List<?> value;
    private Operator fieldQueryType;
    private String virtual;
    private Integer fieldGroupIndex;
    private Class<?> clazz;

    public SearchFilter(String fieldName, List<?> value, Operator fieldQueryType) {
        this.fieldName = fieldName;
        this.value = value;
        this.fieldQueryType = fieldQueryType;
    }
}

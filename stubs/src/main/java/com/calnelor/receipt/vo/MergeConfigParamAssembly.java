// Stand-in for the receipt service's item merge step configuration.
package com.calnelor.receipt.vo;

import java.util.List;

import com.calnelor.receipt.dto.config.CombinationField;
import lombok.Data;

@Data
public class MergeConfigParamAssembly {
    private String functionName;
    private List<CombinationField> conditions;
    private String params;
    private Integer isMergeFlag;
    private Integer pgMergeFlag;
    private Integer mergeSource;
}

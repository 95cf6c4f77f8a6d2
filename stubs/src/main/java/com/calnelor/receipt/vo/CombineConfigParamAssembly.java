// Stand-in for the receipt service's bill combine step configuration.
package com.calnelor.receipt.vo;

import java.util.List;

import com.calnelor.receipt.dto.config.CombinationField;
import lombok.Data;

@Data
public class CombineConfigParamAssembly {
    private String functionName;
    private List<CombinationField> conditions;
    private String params;
}

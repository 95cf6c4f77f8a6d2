// Stand-in for the host framework's adapter call parameters.
package com.calnelor.adapter.core.processor;

import java.util.Map;

import lombok.Data;

@Data
public class AdapterParams {
    private String tenantId;
    private Map<String, Object> params;
}

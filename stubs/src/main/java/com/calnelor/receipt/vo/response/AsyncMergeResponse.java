// Stand-in for the receipt service's async merge response.
package com.calnelor.receipt.vo.response;

import lombok.Data;

@Data
public class AsyncMergeResponse {
    private String taskId;
}

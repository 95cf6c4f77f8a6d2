// Stand-in for the receipt service's push options of a bill save request.
package com.calnelor.receipt.vo;

import lombok.Data;

@Data
public class PushInfo {
    private Boolean pushFlag;
}

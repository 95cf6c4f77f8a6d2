// Stand-in for the host platform's API response carrying an asynchronous task.
package com.calnelor.xplatframework.apimodel;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class BaseAsyncResponse extends BaseResponse {
    private AsyncModel result;
}

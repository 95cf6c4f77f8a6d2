// Stand-in for the host platform's handle of an asynchronous task.
package com.calnelor.xplatframework.apimodel;

import lombok.Data;

@Data
public class AsyncModel {
    private String taskId;
}

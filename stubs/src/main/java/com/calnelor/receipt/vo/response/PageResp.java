// Stand-in for the receipt service's paged response.
package com.calnelor.receipt.vo.response;

import java.util.List;
import lombok.Data;

@Data
public class PageResp<T> {
    private List<T> rows;
    private Summary summary;

    @Data
    public static class Summary {
        private Long total;
    }
}

// Stand-in for the receipt service's elasticsearch bill search request.
package com.calnelor.receipt.vo.request;

import lombok.Data;

@Data
public class BillElasticSearchRequest {
    private SearchRequest searchModel;
    private Integer requestSource;
}

// Stand-in for the receipt service's bill export request.
package com.calnelor.receipt.model.request;

import com.calnelor.phoenix.esutils.bean.SearchModel;
import java.util.Map;
import lombok.Data;

@Data
public class ReceiptExportRequest {
    private Map<String, Object> mainFieldConvertDis;
    private Map<String, Object> itemValueConvertDis;
    private Boolean exportMain;
    private Boolean exportItem;
    private SearchModel searchModel;
    private Map<String, String> mainFieldInfoMap;
    private Map<String, String> itemFieldInfoMap;
    private Map<String, String> header;
}

// Stand-in for the receipt service's bill summary search model.
package com.calnelor.receipt.vo.request;

import com.calnelor.phoenix.esutils.bean.SearchModel;
import lombok.Data;

@Data
public class BillSearchModel {
    private SearchModel searchModel;
    private Model model;
    private String billStatus;
    private String userRole;
    private String uploadSide;

    public enum Model {
        MAIN,
        ITEM
    }
}

// Stand-in for the bill service's bill search model.
package com.calnelor.phoenix.bill.client.model;

import com.calnelor.phoenix.esutils.bean.SearchModel;

import java.util.List;

import lombok.Data;

@Data
public class BillSearchModel extends SearchModel {
    private String billType;
    private String userRole;
    private String billStatus;
    private String uploadSide;
    private String requestSource;
    private List<Long> sysOrgIdList;
}

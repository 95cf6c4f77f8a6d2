// Stand-in for the bill service's company info model (invoice quotas).
package com.calnelor.phoenix.bill.client.model;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class CompanyInfo {
    private String taxNo;
    private BigDecimal cquota;
    private BigDecimal ceQuota;
    private BigDecimal squota;
    private BigDecimal seQuota;
}

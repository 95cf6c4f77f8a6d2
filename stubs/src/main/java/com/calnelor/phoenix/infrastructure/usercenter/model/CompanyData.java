// Stand-in for the user center's company record.
package com.calnelor.phoenix.infrastructure.usercenter.model;

import java.util.List;

import lombok.Data;

@Data
public class CompanyData {
    private Long companyId;
    private String companyName;
    private String taxNo;
    private Long hostTenantId;
    private List<CompanyTenant> tenants;
}

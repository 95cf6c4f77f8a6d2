// Stand-in for the user center's company-to-tenant link.
package com.calnelor.phoenix.infrastructure.usercenter.model;

import lombok.Data;

@Data
public class CompanyTenant {
    private Long tenantId;
}

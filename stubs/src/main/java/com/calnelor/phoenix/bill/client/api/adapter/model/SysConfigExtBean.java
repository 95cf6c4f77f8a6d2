// Stand-in for the bill adapter API's system config result.
package com.calnelor.phoenix.bill.client.api.adapter.model;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class SysConfigExtBean {
    private BigDecimal billTolerance;
}

// Stand-in for the seller config client's parsed rule base (also used as the split rule).
package com.calnelor.seller.config.client.parse;

import lombok.Data;

@Data
public class BaseRuleBean {
    private Long ruldId;
    private String taxInvoiceSource;
}

// Stand-in for the bill service's sales bill detail view model (bill plus one item).
package com.calnelor.phoenix.bill.client.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class OrdSalesbillDetailVO {
    private OrdSalesbillVO ordSalesbillVO;
    private OrdSalesbillItemVO ordSalesbillItemVO;
}

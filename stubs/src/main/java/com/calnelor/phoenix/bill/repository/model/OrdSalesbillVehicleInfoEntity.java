// Stand-in for the bill repository's sales bill vehicle info table row.
package com.calnelor.phoenix.bill.repository.model;

import lombok.Data;

@Data
public class OrdSalesbillVehicleInfoEntity {
    private Long salesbillId;
}

// Stand-in for the bill service's purchaser info model of a batch preview invoice.
package com.calnelor.phoenix.bill.client.model;

import lombok.Data;

@Data
public class PurchaseInfo {
}

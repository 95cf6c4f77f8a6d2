// Stand-in for the host's bill query API (extended by the Feign BillQueryClient; no operation of it is called here).
package com.calnelor.phoenix.bill.client.api;

public interface BillQueryApi {
}

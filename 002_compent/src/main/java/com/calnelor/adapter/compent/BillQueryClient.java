/*
 * Feign client exposing BillQueryApi on phoenix-bill-service under /ms/api/v1/bill.
 */
package com.calnelor.adapter.compent;

import com.calnelor.phoenix.bill.client.api.BillQueryApi;

import org.springframework.cloud.openfeign.FeignClient;

@FeignClient(value = "phoenix-bill-service", path = "/ms/api/v1/bill")
public interface BillQueryClient extends
    BillQueryApi {

}

// Stand-in for the bill adapter API's system config query request.
package com.calnelor.phoenix.bill.client.api.adapter.model;

import lombok.Data;

@Data
public class ConfigRequestModel {
    private Integer apiVersion;
}

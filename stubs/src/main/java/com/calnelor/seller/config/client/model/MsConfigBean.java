// Stand-in for the seller config client's configuration with its items.
package com.calnelor.seller.config.client.model;

import java.util.List;

import lombok.Data;

@Data
public class MsConfigBean {
    private List<MsConfigItemBean> itemList;
}

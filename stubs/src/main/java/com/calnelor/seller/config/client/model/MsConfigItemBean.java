// Stand-in for the seller config client's single configuration item.
package com.calnelor.seller.config.client.model;

import lombok.Data;

@Data
public class MsConfigItemBean {
}

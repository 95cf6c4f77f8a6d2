// Stand-in for the seller config client's business object field metadata.
package com.calnelor.seller.config.client.model;

import lombok.Data;

@Data
public class MsBusinessObjMetadataBean {
    private Integer fieldGroupIndex;
    private String fieldName;
    private String fieldDisplayName;
}

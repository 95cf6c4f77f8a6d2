// Stand-in for the seller config client's national tax classification code.
package com.calnelor.seller.config.client.model;

import lombok.Data;

@Data
public class TaxNationalCode {
    private String goodsTaxNo;
    private String version;
    private String taxcodeShortName;
    private String splitCode;
    private Integer endFlag;
}

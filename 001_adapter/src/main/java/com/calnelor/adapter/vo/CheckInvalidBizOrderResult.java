/*
 * Mutable holder with a Lombok builder and both constructors, carrying a settlement number
 * together with a process flag and a remark, all as strings.
 */
package com.calnelor.adapter.vo;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@AllArgsConstructor
@NoArgsConstructor
@Builder
@Setter
@Getter
public class CheckInvalidBizOrderResult {
    private String settlementNo;
    private String processFlag;
    private String processRemark;
}

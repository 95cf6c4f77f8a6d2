// Stand-in for the receipt service's merged item to source items relation.
package com.calnelor.receipt.vo;

import java.util.List;

import lombok.Data;

@Data
public class MergeRelationVo {
    private Long targetItemId;
    private List<Source> sources;

    @Data
    public static class Source {
        private Long sourceMainId;
    }
}

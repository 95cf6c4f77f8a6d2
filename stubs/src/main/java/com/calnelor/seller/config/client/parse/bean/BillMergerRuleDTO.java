// Stand-in for the seller config client's parsed bill merge and combine rule.
package com.calnelor.seller.config.client.parse.bean;

import com.calnelor.seller.config.client.constant.MergeRuleEnum;
import com.calnelor.seller.config.client.constant.NagertiveRuleEnum;
import com.calnelor.seller.config.client.constant.SecondMergeRuleEnum;
import com.calnelor.seller.config.client.parse.BaseRuleBean;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class BillMergerRuleDTO extends BaseRuleBean {
    private Boolean autoMergeFlag;
    private Boolean presentMergeFlag;
    private List<MergeField> mergerCondition;
    private MergeRuleEnum mergeRule;
    private NagertiveRuleEnum nagertiveRule;
    private Boolean secondMergeFlag;
    private List<MergeField> secondMergeCondition;
    private MergeRuleEnum secondMergeRule;
    private SecondMergeRuleEnum secondNagertiveRule;
    private String autoAssociationFlag;
    private List<MergeField> associationCondition;
    private String commonInvoiceTypeBound;
    private String commonElectronicInvoiceTypeBound;
    private String specialInvoiceTypeBound;
    private String specialElectronicInvoiceTypeBound;
    private String extStr;

    @Data
    public static class MergeField {
        private Integer fieldGroupIndex;
        private String field;
    }
}

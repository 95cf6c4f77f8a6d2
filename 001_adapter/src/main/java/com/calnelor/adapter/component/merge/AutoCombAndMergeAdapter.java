/*
 * Runs an automatic merge of sales bill details through the inherited requestMerge. The split
 * groups, detail list and merge rule are read from the params. requestMerge gets a supplier that
 * builds a BillMergeRequest with prepareMergeRequest and sends it through
 * billMainClient.mergeAuto. Any exception thrown during the merge is logged and turned into a
 * failed Response carrying the exception message.
 */
package com.calnelor.adapter.component.merge;

import com.calnelor.adapter.core.client.BillMainClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.phoenix.bill.client.api.adapter.model.SplitGroup;
import com.calnelor.phoenix.bill.client.model.OrdSalesbillDetailVO;
import com.calnelor.receipt.vo.request.BillMergeRequest;
import com.calnelor.seller.config.client.parse.bean.BillMergerRuleDTO;
import com.calnelor.xplatframework.model.Response;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AutoCombAndMergeAdapter extends AbstractMergeAdapter
    implements IAdapter<AdapterParams, Object> {
  private static final Logger log = LoggerFactory.getLogger(AutoCombAndMergeAdapter.class);

  @Autowired private BillMainClient billMainClient;

  @Override
  public Object process(AdapterParams adapterParams) {
    String tenantId = adapterParams.getTenantId();
    List<SplitGroup> outSplitGroupList =
        (List<SplitGroup>) adapterParams.getParams().get("outSplitGroupList");
    List<OrdSalesbillDetailVO> ordSalesbillDetailVOLis =
        (List<OrdSalesbillDetailVO>) adapterParams.getParams().get("ordSalesbillDetailVOList");
    Map<String, List<OrdSalesbillDetailVO>> batchKey2OrdSalesbillDetailVOMap =
        (Map<String, List<OrdSalesbillDetailVO>>)
            adapterParams.getParams().get("batchKey2OrdSalesbillDetailVOMap");
    BillMergerRuleDTO billMergerRuleDTO =
        (BillMergerRuleDTO) adapterParams.getParams().get("billMergerRuleDTO");
    // Created before the try so the catch can fill in its code and message; it is returned only
    // when an exception is caught.
    Response response = Response.failed("");
    try {
      // The supplier defers building and sending the request until requestMerge calls it, and the
      // null last argument is passed to prepareMergeRequest as is.
      return requestMerge(
          () -> {
            BillMergeRequest request =
                prepareMergeRequest(billMergerRuleDTO, ordSalesbillDetailVOLis, tenantId, null);
            return billMainClient.mergeAuto(adapterParams.getTenantId(), request);
          },
          outSplitGroupList,
          billMergerRuleDTO,
          ordSalesbillDetailVOLis);
    } catch (Exception e) {
      log.error("调用中台异常", e);
      response.setCode(Response.Fail);
      response.setMessage(e.getMessage());
      return response;
    }
  }

  public String adapterName() {
    return "autoCombAndMerge";
  }
}

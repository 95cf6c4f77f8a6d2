/*
 * Searches sales bill mains in the search index and returns them mapped to sales bill VOs. The
 * SearchModel from params is field-mapped and logged, then converted to a SearchRequest with sort
 * settings and sent through billMainElasticSearch. Only the list of the returned page is kept, so
 * the page total is not passed on, and a failed response yields an empty list.
 */
package com.calnelor.adapter.component.merge;

import com.calnelor.adapter.component.query.BillGetBillListOptimizeAdapter;
import com.calnelor.adapter.core.client.BillEsSearchClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.mapstruct.OrdSalesbillVoMapper;
import com.calnelor.adapter.mapstruct.SearchModelMapper;
import com.calnelor.adapter.utils.JsonUtils;
import com.calnelor.adapter.utils.SearchModelUtil;
import com.calnelor.phoenix.esutils.bean.ResPageList;
import com.calnelor.phoenix.esutils.bean.SearchModel;
import com.calnelor.receipt.vo.BillMain;
import com.calnelor.receipt.vo.ReceiptSearchSort;
import com.calnelor.receipt.vo.request.BillElasticSearchRequest;
import com.calnelor.receipt.vo.request.SearchRequest;
import com.calnelor.receipt.vo.response.Response;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BIllMergeQueryMainAdapter implements IAdapter<AdapterParams, Object> {
  private static final Logger log = LoggerFactory.getLogger(BIllMergeQueryMainAdapter.class);
  @Autowired private BillEsSearchClient billEsSearchClient;
  @Autowired private SearchModelMapper searchModelMapper;
  @Autowired private OrdSalesbillVoMapper ordSalesbillVoMapper;

  @Override
  public Object process(AdapterParams adapterParams) {
    SearchModel searchModel = (SearchModel) adapterParams.getParams().get("billSearch");
    // Field mapping must run before mapToSearchRequest so the request carries the mapped field
    // names.
    SearchModelUtil.mapFields(searchModel);
    // Logs the already-mapped model and the serialized mapper bean as JSON at info level.
    log.info("bIllMergeQueryMainAdapterSearch:{},searchModelMapper:{}",JsonUtils.serialize(searchModel),JsonUtils.serialize(searchModelMapper));
    BillElasticSearchRequest request = new BillElasticSearchRequest();
    SearchRequest searchRequest = searchModelMapper.mapToSearchRequest(searchModel);
    request.setSearchModel(searchRequest);
    // The sort comes from the model's sort and is set on the request's search model, so
    // setSearchModel must come first.
    ReceiptSearchSort searchSort = BillGetBillListOptimizeAdapter.initSearchSorts(searchModel.getSort());
    request.getSearchModel().setSearchSort(searchSort);

    Response<ResPageList<BillMain>> response =billEsSearchClient.billMainElasticSearch(adapterParams.getTenantId(),request);
    if (response.isOk()) {
      ResPageList<BillMain> pageList = response.getResult();

      List<BillMain> billMains = pageList.getList();
      return ordSalesbillVoMapper.mapToBillVos(billMains);
    }
    // A failed search returns an empty immutable list rather than an error.
    return Collections.emptyList();
  }
  public String adapterName() {
    return "getOrdSalesbillVOS";
  }
}

/*
 * Searches bill items in the search index for merging and returns them as OrdSalesbillDetailVO
 * objects, each pairing a mapped bill with its mapped item. The SearchModel from params is
 * field-mapped and converted to a SearchRequest. It then gets sort settings from
 * BillGetBillListOptimizeAdapter.initSearchSorts and is sent through itemEfficiency. An optional
 * itemId serves as the search-after cursor for the next page, and a failed response yields an
 * empty list.
 */
package com.calnelor.adapter.component.merge;

import com.calnelor.adapter.component.query.BillGetBillListOptimizeAdapter;
import com.calnelor.adapter.core.client.BillEsSearchClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.mapstruct.OrdSalesbillItemVoMapper;
import com.calnelor.adapter.mapstruct.OrdSalesbillVoMapper;
import com.calnelor.adapter.mapstruct.SearchModelMapper;
import com.calnelor.adapter.utils.SearchModelUtil;
import com.calnelor.phoenix.bill.client.model.OrdSalesbillDetailVO;
import com.calnelor.phoenix.esutils.bean.ResPageList;
import com.calnelor.phoenix.esutils.bean.SearchModel;
import com.calnelor.receipt.vo.BillDetailVo;
import com.calnelor.receipt.vo.ReceiptSearchSort;
import com.calnelor.receipt.vo.request.BillElasticSearchRequest;
import com.calnelor.receipt.vo.request.SearchRequest;
import com.calnelor.receipt.vo.response.Response;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BIllMergeQueryItemAdapter implements IAdapter<AdapterParams, Object> {

  @Autowired private BillEsSearchClient billEsSearchClient;
  @Autowired private SearchModelMapper searchModelMapper;
  @Autowired private OrdSalesbillItemVoMapper ordSalesbillItemVoMapper;
  @Autowired private OrdSalesbillVoMapper ordSalesbillVoMapper;

  @Override
  public Object process(AdapterParams adapterParams) {

    Map<String, Object> params = adapterParams.getParams();
    SearchModel searchModel = (SearchModel) params.get("billSearch");
    Long itemId = (Long) params.get("itemId");
    BillElasticSearchRequest request = new BillElasticSearchRequest();
    // mapFields is called for its effect on searchModel, so it must run before mapToSearchRequest
    // reads the model.
    SearchModelUtil.mapFields(searchModel);
    SearchRequest searchRequest = searchModelMapper.mapToSearchRequest(searchModel);
    if (Objects.nonNull(itemId)) {
      // The item id is the only search-after value, so results continue after that item in sort
      // order; with no id the search starts from the first hit.
      searchRequest.setSearchAfters(Collections.singletonList(itemId));
    }
    request.setSearchModel(searchRequest);
    // The sort is built from the model's own sort and attached to the request's search model,
    // which setSearchModel has just filled in.
    ReceiptSearchSort searchSort = BillGetBillListOptimizeAdapter.initSearchSorts(searchModel.getSort());
    request.getSearchModel().setSearchSort(searchSort);

    Response<ResPageList<BillDetailVo>> response = billEsSearchClient.itemEfficiency(adapterParams.getTenantId(), request);
    if(response.isOk()){
      ResPageList<BillDetailVo> pageList = response.getResult();
      List<BillDetailVo> billDetailVos = pageList.getList();
      // Each hit carries a main and an item, and both are mapped into one detail VO, keeping the
      // hit order.
      return billDetailVos.stream().map(detailVo -> {
        OrdSalesbillDetailVO billDetailVo = new OrdSalesbillDetailVO();
        billDetailVo.setOrdSalesbillVO(ordSalesbillVoMapper.mapToBillVo(detailVo.getMain()));
        billDetailVo.setOrdSalesbillItemVO(ordSalesbillItemVoMapper.mapToItemVo(detailVo.getItem()));
        return billDetailVo;
      }).collect(Collectors.toList());
    }
    // A failed search returns an empty immutable list rather than an error, so callers see it the
    // same way as a search with no hits.
    return Collections.emptyList();
  }

  public String adapterName() {
    return "getEsSearchResponse";
  }
}

/*
 * Applies a batch edit to business bills, found by search, and returns a Response that reports
 * success or why the edit was refused. process first clears fields whose new value matches the old
 * one. It checks the edit and builds one search model, then routes to one of two paths: update
 * sends header and detail changes, or extension fields, to the update client, while adjustAmount
 * changes the amount of a single matched detail. Bills and details are read by paging through the
 * search client, sorted by id. Extension changes are then copied to pre-invoices, and a failed
 * copy throws.
 */
package com.calnelor.adapter.component.update;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.calnelor.adapter.core.client.BillEsSearchClient;
import com.calnelor.adapter.core.client.BillUpdateClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.enums.BillDisplayNameConvertEnum;
import com.calnelor.adapter.mapstruct.BillItemMapper;
import com.calnelor.adapter.mapstruct.BillMainMapper;
import com.calnelor.adapter.mapstruct.BillUpdateItemExtMapper;
import com.calnelor.adapter.mapstruct.BillUpdateMainExtMapper;
import com.calnelor.adapter.mapstruct.OrdSalesbillVoMapper;
import com.calnelor.adapter.mapstruct.SearchModelMapper;
import com.calnelor.adapter.model.ItemMapping;
import com.calnelor.adapter.model.MainMapping;
import com.calnelor.adapter.utils.JsonUtils;
import com.calnelor.adapter.utils.ReflectUtil;
import com.calnelor.adapter.utils.SearchModelUtil;
import com.calnelor.phoenix.bill.client.api.adapter.BillAdapterService;
import com.calnelor.phoenix.bill.client.api.adapter.BillOperationAdapterService;
import com.calnelor.phoenix.bill.client.api.adapter.model.ConfigRequestModel;
import com.calnelor.phoenix.bill.client.api.adapter.model.SysConfigExtBean;
import com.calnelor.phoenix.bill.client.enums.BillUpdateType;
import com.calnelor.phoenix.bill.client.model.BillItem;
import com.calnelor.phoenix.bill.client.model.BillItemUpdateModel;
import com.calnelor.phoenix.bill.client.model.BillMain;
import com.calnelor.phoenix.bill.client.model.BillSearchModel;
import com.calnelor.phoenix.bill.client.model.OrdSalesbillVO;
import com.calnelor.phoenix.esutils.bean.ResPageList;
import com.calnelor.phoenix.esutils.bean.SearchModel;
import com.calnelor.phoenix.esutils.bean.SearchSort;
import com.calnelor.phoenix.infrastructure.usercenter.model.CompanyData;
import com.calnelor.receipt.enums.BusinessBillType;
import com.calnelor.receipt.vo.BillDetailVo;
import com.calnelor.receipt.vo.BillItemUpdateExt;
import com.calnelor.receipt.vo.BillMainUpdateExt;
import com.calnelor.receipt.vo.BillUpdateMain;
import com.calnelor.receipt.vo.BillUpdateSearchModel;
import com.calnelor.receipt.vo.request.BillElasticSearchRequest;
import com.calnelor.receipt.vo.request.BillExtUpdateRequest;
import com.calnelor.receipt.vo.request.BillItemAdjustRequest;
import com.calnelor.receipt.vo.request.BillUpdateRequest;
import com.calnelor.receipt.vo.request.SearchRequest;
import com.calnelor.seller.config.client.constant.InvoiceType;
import com.calnelor.seller.config.client.model.MsBusinessObjMetadataBean;
import com.calnelor.seller.config.client.model.TaxNationalCode;
import com.calnelor.seller.invoice.client.model.update.FieldAndValue;
import com.calnelor.seller.invoice.client.model.update.UpdatePreInvoiceAndInvoiceExtFieldsRequest;
import com.calnelor.xplatframework.apimodel.UserInfo;
import com.calnelor.xplatframework.common.util.BeanUtils;
import com.calnelor.xplatframework.model.Response;
import com.calnelor.xplatframework.spring.domain.UserInfoHolder;
import com.calnelor.xplatframework.v2.common.errors.BizRuntimeException;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.elasticsearch.common.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * Spring bean whose fields are all injected collaborators, so calls share no mutable state; each
 * call reads the current user from userInfoHolder.
 */
@Component
public class BillUpdateAdapter implements IAdapter<AdapterParams, Object> {

  private static final Logger log = LoggerFactory.getLogger(BillUpdateAdapter.class);
  @Autowired
  private BillUpdateClient updateClient;
  @Autowired
  private BillEsSearchClient esSearchClient;
  @Autowired
  private UserInfoHolder<UserInfo> userInfoHolder;
  @Autowired
  private BillOperationAdapterService operationAdapterService;
  @Autowired
  private BillAdapterService billAdapterService;
  @Autowired
  private BillMainMapper mainMapper;
  @Autowired
  private BillItemMapper itemMapper;
  @Autowired
  private SearchModelMapper searchModelMapper;
  @Autowired
  private BillUpdateMainExtMapper mainExtMapper;
  @Autowired
  private BillUpdateItemExtMapper itemExtMapper;
  @Autowired
  private OrdSalesbillVoMapper ordSalesbillVoMapper;

  /**
   * Needs params to hold a BillItemUpdateModel under "billItemUpdateModel"; a missing entry fails
   * with a NullPointerException once the model is read, and a wrong type fails the cast. Every
   * refusal comes back as a failed Response rather than an exception, except errors thrown by the
   * services called.
   */
  @Override
  public Object process(AdapterParams adapterParams) {
    String tenantId = adapterParams.getTenantId();
    Map<String, Object> params = adapterParams.getParams();
    UserInfo userInfo = userInfoHolder.get();
    BillItemUpdateModel updateModel = (BillItemUpdateModel) params.get("billItemUpdateModel");
    log.info("updateAdapter-before:{}", JsonUtils.serialize(updateModel));

    BillMain oldBillItems = updateModel.getOldBillItems();
    BillMain updateBillItems = updateModel.getUpdateBillItems();
    BillItem oldDetailItems = updateModel.getOldDetailItems();
    BillItem updateDetailItems = updateModel.getUpdateDetailItems();
    String objType = updateModel.getConditions().getBillType();
    // Fields that carry the same value in the old and new headers are nulled in both, so the
    // hash-code comparison in check and the later mapping only see real changes; this must run
    // before check.
    if (Objects.nonNull(oldBillItems) && Objects.nonNull(updateBillItems)) {
      // Only the property names present in the serialized update object are turned into reflective
      // fields, so nothing else is touched.
      Map<String, Object> map = JsonUtils.parseMap(JsonUtils.serialize(updateBillItems));
      List<Field> fields = ReflectUtil.getFields(BillMain.class, new ArrayList<>(map.keySet()));
      setValueNullBak(updateBillItems, oldBillItems, fields);
    }
    if (Objects.nonNull(oldDetailItems) && Objects.nonNull(updateDetailItems)) {
      Map<String, Object> map = JsonUtils.parseMap(JsonUtils.serialize(updateDetailItems));
      List<Field> fields = ReflectUtil.getFields(BillItem.class, new ArrayList<>(map.keySet()));
      setValueNullBak(updateDetailItems, oldDetailItems, fields);
    }
    // The update conditions become the search model shared by check, getBillVo and the chosen
    // update path; the page size of 10000 is set on it before any of them run.
    BillSearchModel billSearchModel = operationAdapterService
        .convertMakeoutInvoiceRequest2BillSearchModel(updateModel, null);
    SearchModel searchModel = billAdapterService.buildHasSearchModelForAdapter(billSearchModel);
    SearchModelUtil.mapFields(searchModel);
    searchModel.setPageSize(10000);
    log.info("updateAdapter:{}", JsonUtils.serialize(updateModel));

    String checkMessage = check(updateModel, searchModel, userInfo);
    log.info("updateCheckMessage:{}", checkMessage);
    if (StringUtils.isNotEmpty(checkMessage)) {
      return Response.failed(checkMessage);
    }
    String originInvoiceType = Objects.isNull(updateBillItems) ? null : updateBillItems.getOriginInvoiceType();
    String originPaperDrawDate = Objects.isNull(updateBillItems) ? null : updateBillItems.getOriginPaperDrawDate();
    Map<Long, String> map = Maps.newHashMap();
    BusinessBillType billType = BusinessBillType.AR;
    // Bills are always loaded here, because they are needed both for the paper-invoice check and
    // for the AR/AP choice below.
    List<OrdSalesbillVO> billVos = getBillVo(searchModel, tenantId);
    //校验原纸票信息
    if (StringUtils.isNotEmpty(originInvoiceType) && StringUtils.isNotEmpty(originPaperDrawDate)) {
      if (CollectionUtils.isEmpty(billVos)) {
        return Response.failed("未查询到业务单数据!");
      }
      // Each bill gives one key, seller tax number followed by purchaser name; bills ("T1","X")
      // and ("T1","Y") give two keys and the edit is refused.
      Set<String> collect = billVos.stream()
          .map(b -> b.getSellerTaxNo() + b.getPurchaserName()).collect(Collectors.toSet());
      if (collect.size() > 1) {
        return Response.failed("只能批量修改相同购销方的业务单!");
      }
      if (StringUtils.isNotEmpty(originInvoiceType) && StringUtils.isNotEmpty(originPaperDrawDate)) {
        for (OrdSalesbillVO ordSalesbillVO : billVos) {
          // Each bill is validated in turn, and the first non-null Response, a refusal, is
          // returned at once.
          Response checkResult = operationAdapterService
              .validateAndFillBillInvoiceCodeNo(updateBillItems, ordSalesbillVO);
          if (Objects.nonNull(checkResult)) {
            return checkResult;
          }
        }
      }
    }
    // The first loaded bill decides the type: AP only when its businessBillType equals the AP
    // value, otherwise the default AR, including when no bills were found.
    if (!CollectionUtils.isEmpty(billVos) && BusinessBillType.AP.value().equals(billVos.get(0).getBusinessBillType())) {
      billType = BusinessBillType.AP;
    }

    List<MsBusinessObjMetadataBean> businessObjMetadataBeans = operationAdapterService
        .queryMsMetadataItemList(userInfo.getGroupId(), objType);
    // Builds a display-name lookup: the outer key comes from BillDisplayNameConvertEnum.find on
    // the group index, and the inner key is the mapped field name (MainMapping for group 0,
    // ItemMapping for the rest). Two metadata rows mapping to the same inner key make
    // Collectors.toMap throw IllegalStateException.
    Map<String, Map<String, String>> collect = businessObjMetadataBeans.stream()
        .collect(Collectors.groupingBy(
            ms -> BillDisplayNameConvertEnum.find(ms.getFieldGroupIndex()),
            Collectors.toMap(mb -> {
              if (mb.getFieldGroupIndex() == 0) {
                return MainMapping.getField(mb.getFieldName());
              } else {
                return ItemMapping.getField(mb.getFieldName());
              }
            }, ms -> ms.getFieldDisplayName())));
    // The empty map from above and modifyFieldMap are passed on as they are; update hands map to
    // the request as its invoice map.
    Map<String, Set<String>> modifyFieldMap = Maps.newHashMap();
    // An update model with no detail object gives no amount.
    String amountWithoutTax = Objects.isNull(updateDetailItems) ? null : updateDetailItems.getAmountWithoutTax();
    String amountWithTax = Objects.isNull(updateDetailItems) ? null : updateDetailItems.getAmountWithTax();

    // The amount path is taken when either amount is non-empty; for example an amountWithTax of
    // "100.00" routes to adjustAmount even if other fields changed too, and those other changes
    // are not sent.
    if (!StringUtils.isNotEmpty(amountWithoutTax) && !StringUtils.isNotEmpty(amountWithTax)) {
      log.info("----------update---------");
      return update(updateModel, tenantId, searchModel, collect, map, modifyFieldMap, billType);
    } else {
      log.info("--------------updateAmount------------");
      return adjustAmount(searchModel, tenantId, collect, updateDetailItems);
    }

  }

  /**
   * Works out a new invoice type per detail id for a tax-rate change. When confrimFlag is false
   * and a change needs confirmation, it appends the prompt to errorMessage and returns null
   * instead of the map.
   */
  private Map<Long, String> getModifyInvoiceType(Boolean notZeroTaxRateAllowMakeCommonInvoice,
      Integer splitZeroTaxSpeBillFlag, List<com.calnelor.receipt.vo.BillItem> billItemList,
      String updateRate, StringBuilder errorMessage, Boolean confrimFlag) {
    Map<Long, String> map = Maps.newHashMap();
    for (com.calnelor.receipt.vo.BillItem billItem : billItemList) {
      BigDecimal taxRate = billItem.getTaxRate();
      String originInvoiceType = billItem.getInvoiceType();
      // Matches the exact string "0.00"; "0" or "0.0" fall to the non-zero branch.
      if ("0.00".equals(updateRate)) {
        //税率改为0时专票需转换发票类型
        if (splitZeroTaxSpeBillFlag != 2 && InvoiceType.SPECIAL.value().equals(originInvoiceType)) {
          if (splitZeroTaxSpeBillFlag == 0) {
            if (!confrimFlag) {
              errorMessage.append("发票类型由专票转为普票，确认修改吗？");
              return null;
            }
            map.put(billItem.getId(), InvoiceType.NORMAL.value());
          } else if (splitZeroTaxSpeBillFlag == 1) {
            if (!confrimFlag) {
              errorMessage.append("发票类型由专票转为电票，确认修改吗？");
              return null;
            }
            map.put(billItem.getId(), InvoiceType.ELECTRONIC.value());
          }

        }
      } else {
        // Only details that already have a tax rate are considered: when common invoices are not
        // allowed, every type other than special and "se" is moved to special.
        if (taxRate != null) {
          //不允许普票 且 不为 se
          if (!notZeroTaxRateAllowMakeCommonInvoice && !InvoiceType.SPECIAL.value()
              .equals(originInvoiceType)
              && !"se".equals(originInvoiceType)) {
            if (!confrimFlag) {
              errorMessage.append("发票类型将转为专票，确认修改吗？");
              return null;
            }
            map.put(billItem.getId(), InvoiceType.SPECIAL.value());
          }
        }
      }
      //非蓝字税率需要浏览器端提示
      if (!operationAdapterService.getBlueTaxRate().contains(updateRate)) {
        String formartTaxRate =
            new BigDecimal(updateRate).multiply(new BigDecimal(100)).setScale(0).toString() + "%";
        if (!confrimFlag) {
          errorMessage.append("税率【" + formartTaxRate + "】需要向税局申请老税率开具资质才可开具，确认修改吗？");
          return null;
        }
      }
    }
    return map;
  }

  /**
   * Collects every detail matching searchModel, 2000 per page, sorted by id, so that the id of the
   * last detail on a page can serve as the search-after cursor for the next page.
   */
  private List<com.calnelor.receipt.vo.BillItem> getBillItem(SearchModel searchModel, String tenantId) {
    List<com.calnelor.receipt.vo.BillItem> billItemList = Lists.newArrayList();
    BillElasticSearchRequest request = new BillElasticSearchRequest();
    SearchRequest searchRequest = searchModelMapper.mapToSearchRequest(searchModel);
    searchRequest.setPageSize(2000);
    SearchSort sort = new SearchSort();
    sort.setFieldName("id");
    sort.setSort("1");
    searchRequest.setSort(sort);
    request.setSearchModel(searchRequest);
    com.calnelor.receipt.vo.response.Response<ResPageList<BillDetailVo>> itemResultRes = esSearchClient
        .billItemElasticSearch(tenantId, request);
    ResPageList<BillDetailVo> itemResult = itemResultRes.getResult();
    if (Objects.isNull(itemResult) || CollectionUtils.isEmpty(itemResult.getList())) {
      return new ArrayList<>();
    }
    List<BillDetailVo> itemList = itemResult.getList();
    // The last item's id is the cursor; it only moves when a later page returns items, so an empty
    // page is followed by the same request again.
    Long itemId = itemList.get(itemList.size() - 1).getItem().getId();
    Long itemTotalCount = itemResult.getTotalDetailsCount();
    billItemList.addAll(itemList.stream().map(BillDetailVo::getItem).collect(Collectors.toList()));
    // This is the number of pages still to fetch after the first: 4500 details give 4500/2000 = 2
    // more (3 pages), and 4000 give 2 - 1 = 1 more (2 pages).
    Long page =
        (itemTotalCount % 2000 == 0 ? itemTotalCount / 2000 - 1 : itemTotalCount / 2000 + 1 - 1);
    for (long i = 0; i < page; i++) {
      searchRequest.setSearchAfters(Arrays.asList(itemId));
      itemResultRes = esSearchClient.billItemElasticSearch(tenantId, request);
      if (Objects.nonNull(itemResultRes.getResult()) && !CollectionUtils
          .isEmpty(itemResultRes.getResult().getList())) {
        itemList = itemResultRes.getResult().getList();
        billItemList
            .addAll(itemList.stream().map(BillDetailVo::getItem).collect(Collectors.toList()));
        itemId = itemList.get(itemList.size() - 1).getItem().getId();
      }
    }
    return billItemList;
  }

  /**
   * Builds a config request from the bill's properties, with apiVersion 3, and returns the system
   * config the operation service finds for it.
   */
  private SysConfigExtBean getSysConfig(OrdSalesbillVO ordSalesbillVO) {
    ConfigRequestModel configRequestModel = new ConfigRequestModel();
    BeanUtils.copyProperties(ordSalesbillVO, configRequestModel);
    configRequestModel.setApiVersion(3);
    return operationAdapterService.querySysInfoConfig(configRequestModel);
  }

  /**
   * 获取业务单
   *
   * @param searchModel
   * @param tenantId
   * @return
   */
  private List<OrdSalesbillVO> getBillVo(SearchModel searchModel, String tenantId) {
    // Collects every bill matching searchModel, paging exactly as getBillItem does, and maps the
    // whole list to OrdSalesbillVO only after the last page.
    List<com.calnelor.receipt.vo.BillMain> billMains = Lists.newArrayList();
    BillElasticSearchRequest request = new BillElasticSearchRequest();
    SearchRequest searchRequest = searchModelMapper.mapToSearchRequest(searchModel);
    searchRequest.setPageSize(2000);
    SearchSort sort = new SearchSort();
    sort.setFieldName("id");
    sort.setSort("1");
    searchRequest.setSort(sort);
    request.setSearchModel(searchRequest);
    com.calnelor.receipt.vo.response.Response<ResPageList<com.calnelor.receipt.vo.BillMain>> response = esSearchClient
        .billMainElasticSearch(tenantId, request);
    ResPageList<com.calnelor.receipt.vo.BillMain> result = response.getResult();
    if (Objects.isNull(result) || CollectionUtils.isEmpty(result.getList())) {
      return new ArrayList<>();
    }
    List<com.calnelor.receipt.vo.BillMain> list = result.getList();
    Long mainId = list.get(list.size() - 1).getId();
    Long totalBillCount = result.getTotalBillCount();
    billMains.addAll(list);
    // Same count of extra pages as in getBillItem, based on totalBillCount: 2001 bills give 1 more
    // page.
    long page =
        (totalBillCount % 2000 == 0 ? totalBillCount / 2000 - 1 : totalBillCount / 2000 + 1 - 1);
    for (long i = 0; i < page; i++) {
      searchRequest.setSearchAfters(Arrays.asList(mainId));
      response = esSearchClient.billMainElasticSearch(tenantId, request);
      if (Objects.nonNull(response.getResult()) && !CollectionUtils
          .isEmpty(response.getResult().getList())) {
        List<com.calnelor.receipt.vo.BillMain> billMainList = response.getResult().getList();
        billMains.addAll(billMainList);
        mainId = billMainList.get(billMainList.size() - 1).getId();
      }
    }
    return ordSalesbillVoMapper.mapToBillVos(billMains);
  }

  /**
   * Tries the tax-number lookup first; only when it returns null does it ask the merchant service
   * by name and tax number, taking the "CompanyData" entry. An empty result leaves null.
   */
  private CompanyData queryCompanyInfo(Long groupId, String taxNo, String companyName) {
    CompanyData companyData = billAdapterService.getCompanyDataByTaxNo(groupId, taxNo);
    if (Objects.isNull(companyData)) {
      Map<String, Object> companyInfoFromMerchant = billAdapterService
          .getCompanyInfoFromMerchant(null, companyName, taxNo, groupId);
      if (!companyInfoFromMerchant.isEmpty()) {
        companyData = (CompanyData) companyInfoFromMerchant.get("CompanyData");
      }
    }
    return companyData;
  }

  /**
   * Sends a MAIN or EXT update. A MAIN update fills in goods data, resolves the counterparty
   * company and posts one request. An EXT update posts the extension fields, then copies them to
   * pre-invoices by bill and detail id.
   */
  private Response update(BillItemUpdateModel updateModel, String tenantId, SearchModel searchModel,
      Map<String, Map<String, String>> collect, Map<Long, String> map,
      Map<String, Set<String>> modifyFieldMap,BusinessBillType billType) {
    BillMain oldBillItems = updateModel.getOldBillItems();
    BillMain updateBillItems = updateModel.getUpdateBillItems();
    BillItem oldDetailItems = updateModel.getOldDetailItems();
    BillItem updateDetailItems = updateModel.getUpdateDetailItems();
    Integer billUpdateType = updateModel.getBillUpdateType();

    BillUpdateSearchModel billUpdateSearchModel = searchModelMapper
        .mapToUpdateSearchModel(searchModel);
    // The caller's identity is copied into the receipt module's own UserInfo type, which the
    // update requests carry.
    UserInfo info = userInfoHolder.get();
    com.calnelor.receipt.vo.UserInfo userInfo = new com.calnelor.receipt.vo.UserInfo();
    userInfo.setUserId(info.getUserId());
    userInfo.setGroupId(info.getGroupId());
    userInfo.setUserName(info.getUserName());
    // supplementItemGoods may rewrite the update detail (goods, tax-code version, short name,
    // split code), so it must run before itemMapper maps updateDetailItems.
    if (BillUpdateType.MAIN.value() == billUpdateType) {
      // Goods and tax-code details are filled into the update detail before it is mapped into the
      // request. A refused detail stops the update.
      Response goodsResult = Objects.isNull(updateDetailItems) ? null : this.supplementItemGoods(updateModel);
      if (Objects.nonNull(goodsResult)) {
        return goodsResult;
      }
      BillUpdateRequest request = new BillUpdateRequest();
      request.setSearchModel(billUpdateSearchModel);
      request.setConvertDisplayName(collect);
      request.setBillUpdateMain(mainMapper.map(updateBillItems));
      request.setBillUpdateItem(itemMapper.map(updateDetailItems));
      request.setOldBillUpdateMain(mainMapper.map(oldBillItems));
      request.setOldBillUpdateItem(itemMapper.map(oldDetailItems));
      request.setUserInfo(userInfo);
      request.setInvoiceMap(map);
      // Only the counterparty's ids are resolved: the purchaser on AR bills, the seller otherwise;
      // without a tax number the ids are left as mapped.
      if (Objects.nonNull(request.getBillUpdateMain())){
        BillUpdateMain billUpdateMain = request.getBillUpdateMain();
        String sellerTaxNo = billUpdateMain.getSellerTaxNo();
        String sellerName = billUpdateMain.getSellerName();
        String purchaserTaxNo = billUpdateMain.getPurchaserTaxNo();
        String purchaserName = billUpdateMain.getPurchaserName();
        if (BusinessBillType.AR.equals(billType)){
          if (StringUtils.isNotEmpty(purchaserTaxNo)){
            CompanyData companyData = queryCompanyInfo(userInfo.getGroupId(), purchaserTaxNo, purchaserName);
            // An unknown company is sent with id 0, and getTenantIdByCompanyData also gives 0 for
            // a null company.
            Long purchaserId = 0l;
            if (Objects.nonNull(companyData) && Objects.nonNull(companyData.getCompanyId())){
              purchaserId = companyData.getCompanyId();
            }
            billUpdateMain.setPurchaserId(purchaserId);
            billUpdateMain.setPurchaserGroupId(this.getTenantIdByCompanyData(companyData));
          }
        } else {
          if (StringUtils.isNotEmpty(sellerTaxNo)){
            CompanyData companyData = queryCompanyInfo(userInfo.getGroupId(), sellerTaxNo, sellerName);
            Long sellerId = 0l;
            if (Objects.nonNull(companyData) && Objects.nonNull(companyData.getCompanyId())){
              sellerId = companyData.getCompanyId();
            }
            billUpdateMain.setSellerId(sellerId);
            billUpdateMain.setSellerGroupId(this.getTenantIdByCompanyData(companyData));
          }
        }
      }
      // The update client's message is passed back both on failure and on success.
      com.calnelor.receipt.vo.response.Response response = updateClient.update(tenantId, request);
      if (!response.isOk()) {
        return Response.failed(response.getMessage());
      }

      return Response.ok(response.getMessage());
    } else if (BillUpdateType.EXT.value() == billUpdateType) {
      BillExtUpdateRequest request = new BillExtUpdateRequest();
      //同步修改发票扩展字段
      BillMainUpdateExt mainUpdateExt = mainExtMapper.map(updateBillItems);
      BillItemUpdateExt itemUpdateExt = itemExtMapper.map(updateDetailItems);
      request.setItemUpdateExt(itemUpdateExt);
      request.setMainUpdateExt(mainUpdateExt);
      request.setSearchModel(billUpdateSearchModel);
      request.setUserInfo(userInfo);
      request.setConvertDisplayName(collect);
      com.calnelor.receipt.vo.response.Response response = updateClient.extUpdate(tenantId, request);
      if (!response.isOk()) {
        return Response.failed(response.getMessage());
      }
      UpdatePreInvoiceAndInvoiceExtFieldsRequest fieldsRequest = new UpdatePreInvoiceAndInvoiceExtFieldsRequest();
      // The serialized extension objects list the field/value pairs to copy; an empty map skips
      // that level.
      Map<String, String> mainMap = JsonUtils.parseMap(JsonUtils.serialize(mainUpdateExt));
      Map<String, String> detailMap = JsonUtils.parseMap(JsonUtils.serialize(itemUpdateExt));
      if (!CollectionUtils.isEmpty(mainMap)) {
        // Returning here still reports OK, because the extension update has already been applied;
        // only the copy to pre-invoices is skipped.
        List<OrdSalesbillVO> billVo = getBillVo(searchModel, tenantId);
        if(CollectionUtils.isEmpty(billVo)){
          return Response.ok("同步扩展信息到预制发票失败,查询主数据异常!");
        }
        if (!CollectionUtils.isEmpty(billVo)) {
          List<Long> billIds = billVo.stream().map(OrdSalesbillVO::getSalesbillId)
              .collect(Collectors.toList());
          List<FieldAndValue> mains = Lists.newArrayList();
          // Each serialized property becomes one FieldAndValue, with its JSON name as the field
          // name.
          for (Map.Entry<String, String> entry : mainMap.entrySet()) {
            FieldAndValue fieldAndValue = new FieldAndValue();
            fieldAndValue.setFieldName(entry.getKey());
            fieldAndValue.setFieldValue(entry.getValue());
            mains.add(fieldAndValue);
          }
          fieldsRequest.setBillIds(billIds);
          fieldsRequest.setMainFieldMessages(mains);
        }
      }
      if (!CollectionUtils.isEmpty(detailMap)) {
        // Detail ids come from the full paged search, so all matched details get the same item
        // field values.
        List<com.calnelor.receipt.vo.BillItem> billItem = getBillItem(searchModel, tenantId);
        if(CollectionUtils.isEmpty(billItem)){
          return Response.ok("同步扩展信息到预制发票失败,查询明细数据异常!");
        }
        if (!CollectionUtils.isEmpty(billItem)) {
          List<Long> itemIds = billItem.stream().map(com.calnelor.receipt.vo.BillItem::getId)
              .collect(Collectors.toList());
          List<FieldAndValue> items = Lists.newArrayList();
          for (Map.Entry<String, String> entry : detailMap.entrySet()) {
            FieldAndValue fieldAndValue = new FieldAndValue();
            fieldAndValue.setFieldName(entry.getKey());
            fieldAndValue.setFieldValue(entry.getValue());
            items.add(fieldAndValue);
          }
          fieldsRequest.setBillItemIds(itemIds);
          fieldsRequest.setItemFieldMessages(items);
        }
      }
      log.info("updatePreInvoiceRequest:{}",JsonUtils.serialize(fieldsRequest));
      // The sync request is sent even when both maps were empty, in which case it carries no ids.
      Response preResponse = operationAdapterService.updatePreInvoiceAndInvoiceExtFields(fieldsRequest);
      // Failing to sync pre-invoices throws after the bill update has been committed. The
      // exception carries the sync's message.
      if(preResponse.getCode().intValue() != Response.OK.intValue()){
        throw new BizRuntimeException().setMessage(preResponse.getMessage());
      }
      return Response.ok(response.getMessage());
    }
    // An update type that is neither MAIN nor EXT reports success without calling the update
    // client.
    return Response.ok("修改成功!");
  }

  /**
   * Prefers the host tenant id, then the first tenant's id, else 0; for example no host and
   * tenants [7, 9] give 7.
   */
  public Long getTenantIdByCompanyData(CompanyData companyData) {
    try {
      if (null != companyData && null != companyData.getHostTenantId()) {
        return companyData.getHostTenantId();
      }
      if (null != companyData && null != companyData.getTenants() && !CollectionUtils
          .isEmpty(companyData.getTenants())) {
        return companyData.getTenants().get(0).getTenantId();
      }
      return 0L;
    } catch (Exception e) {
      return 0L;
    }
  }

  /**
   * 处理金额调整
   *
   * @param searchModel
   * @param tenantId
   * @param collect
   * @param updateDetailItems
   * @return
   */
  private Response adjustAmount(SearchModel searchModel, String tenantId,
      Map<String, Map<String, String>> collect,
      BillItem updateDetailItems) {
    // Adjusts the amount of exactly one detail: it finds the detail, reads the bill tolerance from
    // the bill's system config, and posts the new amounts to the update client.
    BillElasticSearchRequest request = new BillElasticSearchRequest();
    SearchRequest searchRequest = searchModelMapper.mapToSearchRequest(searchModel);
    // A page of 2 is enough to tell one affected item from several: the size check below rejects
    // any result listing more than one item.
    searchRequest.setPageSize(2);
    request.setSearchModel(searchRequest);
    com.calnelor.receipt.vo.response.Response<ResPageList<BillDetailVo>> response = esSearchClient
        .billItemElasticSearch(tenantId, request);
    ResPageList<BillDetailVo> result = response.getResult();
    // A failed search, a null result or an empty list all end in the generic "查询数据失败!" at the end.
    if (response.isOk() && !Objects.isNull(response.getResult()) && !CollectionUtils
        .isEmpty(result.getList())) {
      List<BillDetailVo> list = result.getList();
      if (list.size() > 1) {
        return Response.failed("金额受影响的明细条数不能大于一条");
      }
      UserInfo info = userInfoHolder.get();
      com.calnelor.receipt.vo.UserInfo userInfo = new com.calnelor.receipt.vo.UserInfo();
      userInfo.setUserId(info.getUserId());
      userInfo.setGroupId(info.getGroupId());
      userInfo.setUserName(info.getUserName());
      BillDetailVo billDetailVo = list.get(0);
      ConfigRequestModel configRequestModel = new ConfigRequestModel();
      // The matched detail's bill header is mapped to a bill VO so its properties fill the config
      // request, with apiVersion 3 as in getSysConfig.
      BeanUtils
          .copyProperties(ordSalesbillVoMapper.mapToBillVo(billDetailVo.getMain()), configRequestModel);
      configRequestModel.setApiVersion(3);
      SysConfigExtBean sysInfoRuleDTO = operationAdapterService
          .querySysInfoConfig(configRequestModel);
      // A missing config or tolerance means a tolerance of zero.
      BigDecimal billTolerance =
          Objects.isNull(sysInfoRuleDTO) || Objects.isNull(sysInfoRuleDTO.getBillTolerance()) ?
              BigDecimal.ZERO : sysInfoRuleDTO.getBillTolerance();
      BillItemAdjustRequest adjustRequest = new BillItemAdjustRequest();
      adjustRequest.setItemId(billDetailVo.getItem().getId());
      // Each amount is sent only when given; an empty one counts as not given. A non-numeric string
      // makes the BigDecimal constructor throw.
      if (StringUtils.isNotEmpty(updateDetailItems.getAmountWithTax())) {
        adjustRequest.setAmount(new BigDecimal(updateDetailItems.getAmountWithTax()));
      }
      if (StringUtils.isNotEmpty(updateDetailItems.getAmountWithoutTax())) {
        adjustRequest.setAmountWithOut(new BigDecimal(updateDetailItems.getAmountWithoutTax()));
      }
      adjustRequest.setConvertDisplayName(collect);
      adjustRequest.setTolerance(billTolerance);
      adjustRequest.setUserInfo(userInfo);
      com.calnelor.receipt.vo.response.Response adjustResult = updateClient
          .itemAmountAdjust(tenantId, adjustRequest);
      if (!adjustResult.isOk()) {
        return Response.failed(adjustResult.getMessage());
      }
      return Response.ok(adjustResult.getMessage());
    }
    return Response.failed("查询数据失败!");
  }

  /**
   * Returns a refusal message, or null when the edit may go ahead; process treats any non-empty
   * result as failure.
   */
  private String check(BillItemUpdateModel updateModel, SearchModel searchModel, UserInfo userInfo) {
    String message = "";
    //入参校验
    BillMain oldBillItems = updateModel.getOldBillItems();
    BillMain updateBillItems = updateModel.getUpdateBillItems();
    BillItem oldDetailItems = updateModel.getOldDetailItems();
    BillItem updateDetailItems = updateModel.getUpdateDetailItems();

    // An absent object counts as hash 0, so a missing old and new pair always compare equal.
    int oldBillItemsHashCode = Objects.nonNull(oldBillItems) ? oldBillItems.hashCode() : 0;
    int updateBillItemsHashCode = Objects.nonNull(updateBillItems) ? updateBillItems.hashCode() : 0;

    int oldDetailItemsHashCode = Objects.nonNull(oldDetailItems) ? oldDetailItems.hashCode() : 0;
    int updateDetailItemsHashCode =
        Objects.nonNull(updateDetailItems) ? updateDetailItems.hashCode() : 0;
    // Because process has already nulled fields equal in both copies, equal hashes on both pairs
    // are taken to mean there is nothing left to change.
    if (oldBillItemsHashCode == updateBillItemsHashCode
        && oldDetailItemsHashCode == updateDetailItemsHashCode) {
      message = "未获取需要修改的数据字段内容!";
      return message;
    }
    // Two empty sets are handed to the service check along with the model, the bill type from the
    // conditions and the user's group.
    Set billMainSet = Sets.newHashSet();
    Set billItemSet = Sets.newHashSet();
    //业务数据校验
    Response checkBeforeUpdateResult = operationAdapterService
        .checkBillMainBeforeUpdate(billMainSet, billItemSet, updateModel,
            updateModel.getConditions().getBillType(), userInfo.getGroupId());
    // Only the service's fail code refuses the edit; any other code lets it continue.
    if (checkBeforeUpdateResult.getCode() == Response.Fail.intValue()) {
      message = checkBeforeUpdateResult.getMessage();
      return message;
    }
    return null;
  }

  /**
   * Fixed adapter name "updateBatch".
   */
  public String adapterName() {
    return "updateBatch";
  }


  /**
   * 处理商品信息
   *
   * @return
   */
  public Response supplementItemGoods(BillItemUpdateModel billItemUpdateModel) {
    // Fills goods and tax-code data into the update detail, or refuses it. Null means accepted,
    // and any failed Response is returned by update as is. The detail must be non-null, because
    // getGoodsId is read without a check.
    BillItem updateDetailItems = billItemUpdateModel.getUpdateDetailItems();
    Map map = JsonUtils.parseMap(JsonUtils.serialize(updateDetailItems));
    // With a goods id, the service converts the model to the real goods, and the detail is read
    // again afterwards; tax-code data is copied only when a code is found, with no rejection.
    if (!StringUtils.isEmpty(billItemUpdateModel.getUpdateDetailItems().getGoodsId())) {
      operationAdapterService.convertToRealGoods(billItemUpdateModel);
      updateDetailItems = billItemUpdateModel.getUpdateDetailItems();
      String goodsTaxNo = updateDetailItems.getGoodsTaxNo();
      if (!StringUtils.isEmpty(goodsTaxNo)) {
        TaxNationalCode taxNationalCode = operationAdapterService.getNationalTaxCode(goodsTaxNo);
        if (taxNationalCode != null) {
          updateDetailItems.setGoodsNoVer(taxNationalCode.getVersion());
          updateDetailItems.setItemShortName(taxNationalCode.getTaxcodeShortName());
          updateDetailItems.setSplitCode(taxNationalCode.getSplitCode());
        }
      }
    } else {
      // A taxRate present in the serialized detail forbids changing the unit price, the price with
      // tax or the quantity in the same edit.
      if (Objects.nonNull(map.get("taxRate"))) {
        if (!StringUtils.isEmpty(updateDetailItems.getUnitPrice()) || !StringUtils
            .isEmpty(updateDetailItems.getUnitPriceWithTax())) {
          return Response.failed("修改税率同时,不允许修改单价");
        }
        if (!StringUtils.isEmpty(updateDetailItems.getQuantity())) {
          return Response.failed("修改税率同时,不允许修改数量");
        }
      }
      if (!StringUtils.isEmpty(billItemUpdateModel.getUpdateDetailItems().getItemName())) {
        updateDetailItems.setItemName(billItemUpdateModel.getUpdateDetailItems().getItemName());
      }
      // Without a goods id, a given tax code must resolve to a record with a non-empty goods tax
      // number and an end flag of 1 before its version, short name and split code are copied.
      if (!StringUtils.isEmpty(updateDetailItems.getGoodsTaxNo())) {
        TaxNationalCode taxNationalCode = operationAdapterService
            .getNationalTaxCode(updateDetailItems.getGoodsTaxNo());
        if (Objects.isNull(taxNationalCode) || Strings.isEmpty(taxNationalCode.getGoodsTaxNo())) {
          return Response.failed("不合法的税收编码");
        }
        if (1 != taxNationalCode.getEndFlag()) {
          return Response.failed("税收编号未到末级");
        }
        updateDetailItems.setGoodsNoVer(taxNationalCode.getVersion());
        updateDetailItems.setItemShortName(taxNationalCode.getTaxcodeShortName());
        updateDetailItems.setSplitCode(taxNationalCode.getSplitCode());
      }
    }

    return null;
  }

  /**
   * For each listed field, nulls the value in both objects when both are non-null and their
   * toString forms match. For example, a new "0.13" and old "0.13" are both cleared, while "0.13"
   * against "0.06" is kept. A null old object clears nothing.
   */
  public void setValueNullBak(Object newObject, Object oldObject, List<Field> fields) {
    for (Field field : fields) {
      field.setAccessible(true);
      try {
        Object newValue = field.get(newObject);
        Object oldValue = null;
        if (Objects.nonNull(oldObject)) {
          oldValue = field.get(oldObject);
        }
        // The comparison is textual, so BigDecimal 0.10 and 0.1 count as different and are kept.
        if (Objects.nonNull(newValue) && Objects.nonNull(oldValue) && newValue.toString()
            .equals(oldValue.toString())) {
          field.set(newObject, null);
          field.set(oldObject, null);
        }
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      }
    }
  }


}

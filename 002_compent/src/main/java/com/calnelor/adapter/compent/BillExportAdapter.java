/*
 * Turns a bill export request into an export call to another service. process reads the
 * ExportFileRequest and the enum maps from the adapter params and gathers the column field groups.
 * When the config flag is "0", it keeps only the main group. It then builds and maps the search
 * model, renaming sort fields through mappingMainSortField. exportFromMidPlate assembles a
 * ReceiptExportRequest with column maps, an extra inner_flag filter and user headers, hands it to
 * ExportClient.asyncExport, and returns an acknowledgement without waiting for the export result.
 */
package com.calnelor.adapter.compent;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calnelor.adapter.core.client.ExportClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.model.ItemMapping;
import com.calnelor.adapter.model.MainMapping;
import com.calnelor.adapter.utils.SearchModelUtil;
import com.calnelor.phoenix.esutils.bean.SearchFilter;
import com.calnelor.phoenix.esutils.bean.SearchModel;
import com.calnelor.phoenix.esutils.bean.SearchSort;
import com.calnelor.phoenix.esutils.enums.Operator;
import com.calnelor.phoenix.file.adapter.SearchModelGenerator;
import com.calnelor.phoenix.file.model.ExportFileRequest;
import com.calnelor.phoenix.file.model.PfsUserExportConfigDTO;
import com.calnelor.phoenix.file.model.UserFieldGroup;
import com.calnelor.receipt.model.request.ReceiptExportRequest;
import com.calnelor.xplatframework.apimodel.UserInfo;
import com.calnelor.xplatframework.model.Response;
import com.calnelor.xplatframework.spring.domain.UserInfoHolder;
import com.calnelor.xplatframework.utils.JsonUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * 导出文件适配类
 */
@Component
public class BillExportAdapter
    implements
    IAdapter<AdapterParams, Object> {

  private static final Logger log = LoggerFactory.getLogger(BillExportAdapter.class);

  @Autowired
  private UserInfoHolder<UserInfo> userInfoHolder;

  @Autowired
  ExportClient exportClient;

  /**
   * 加载不同的实现的生成器
   */
  @Resource(name = "billExportImpl")
  SearchModelGenerator searchModelGenerator;

  /**
   * Expects the params map to hold "exportFileRequest" and "enumMap" of the cast types; a missing
   * request fails on getConfigFlag, and a wrong type fails on the cast.
   */
  @Override
  public Object process(AdapterParams adapterParams) {
    Map<String, Object> params = adapterParams.getParams();
    ExportFileRequest exportFileRequest = (ExportFileRequest) params.get("exportFileRequest");
    Map<String, Object> enumMap = (Map<String, Object>) params.get("enumMap");
    String configFlag = exportFileRequest.getConfigFlag();
    List<PfsUserExportConfigDTO> pfsUserExportConfigDTOList = exportFileRequest.getConfigs();
    if (CollectionUtils.isEmpty(pfsUserExportConfigDTOList)) {
      return Response.from(Response.Fail, "要导出的列字段集合不能为空.");
    }
    List<UserFieldGroup> userFieldGroupList =
        Lists.newArrayList();
    for (PfsUserExportConfigDTO pfsUserExportConfigDTO : pfsUserExportConfigDTOList) {
      userFieldGroupList.addAll(pfsUserExportConfigDTO.getFieldGroups());
    }
    // For flag "0" only groups whose id is "1" remain, so a request carrying only item groups ends
    // as an empty list and is rejected below; any other flag keeps every group.
    if (ExportBillInfoEnum.IMPORT_MAIN_SETTING.value().equals(configFlag)) {
      userFieldGroupList = userFieldGroupList.stream()
          .filter(userFieldGroup -> FileConstants.MAIN_FIELD_GROUP_ID.equals(userFieldGroup.getFieldGroupId()))
          .collect(Collectors.toList());
    }
    //无需要导出数据
    if (CollectionUtils.isEmpty(userFieldGroupList)) {
      return Response.from(Response.Fail, "要导出的列字段集合为不能为空.");
    }
    //设置查询相关条件
    SearchModel searchModel = searchModelGenerator.generateSearchModel(userInfoHolder.get(), exportFileRequest);
    // The result is not reassigned, so any mapping happens on the model passed in.
    SearchModelUtil.mapFields(searchModel);
    // Sorting is optional, and only a present sort tree is renamed.
    if (Objects.nonNull(searchModel.getSort())) {
      mappingMainSortField(searchModel.getSort());
    }
    //根据是否导入明细进行区分
    return
        exportFromMidPlate(userInfoHolder.get(), searchModel, exportFileRequest, userFieldGroupList,
            enumMap);

  }

  /**
   * 递归映射排序字段
   *
   * @param sort
   */
  public static void mappingMainSortField(SearchSort sort) {
    // Renames this node and recurses into every nested sort, but the main sort is renamed only at
    // its own level; sorts nested under it are not visited.
    sort.setFieldName(MainMapping.getField(sort.getFieldName()));
    if (!CollectionUtils.isEmpty(sort.getSearchSort())) {
      for (SearchSort searchSort : sort.getSearchSort()) {
        mappingMainSortField(searchSort);
      }
    }
    if (Objects.nonNull(sort.getMainSort())) {
      SearchSort mainSort = sort.getMainSort();
      mainSort.setFieldName(MainMapping.getField(mainSort.getFieldName()));
    }
  }

  public String adapterName() {
    return "exportAdapter";
  }


  /**
   * 调用第三方接口进行导出,并设置查询字段的值
   *
   * @param userInfo
   * @param searchModel
   * @param exportFileRequest
   */
  Response exportFromMidPlate(UserInfo userInfo, SearchModel searchModel,
                              ExportFileRequest exportFileRequest, List<UserFieldGroup> userFieldGroupList,
                              Map<String, Object> enumMap) {
    // Guards against the generator returning null before any request is built.
    if (Objects.isNull(searchModel)) {
      return Response.failed("导出封装查询条件失败");
    }
    ReceiptExportRequest exportRequest = new ReceiptExportRequest();
    // 获取元数据实时映射的Map集合.
    exportRequest.setMainFieldConvertDis(
        (Map) enumMap.get("mainEnum"));
    exportRequest.setItemValueConvertDis(
        (Map) enumMap.get("itemEnum"));
    String configFlag = exportFileRequest.getConfigFlag();
    // Main rows are always exported, while items are added only for flag "1"; with flag "0" the
    // item groups were already filtered out in process.
    exportRequest.setExportMain(true);
    //允许导出明细
    if (ExportBillInfoEnum.IMPORT_MAIN_AND_ITEM_SETTING.value().equals(configFlag)) {
      exportRequest.setExportItem(true);
    }
    exportRequest.setSearchModel(searchModel);
    //按照字段分组设置查询字段数据
    Map<String, List<UserFieldGroup>> map = userFieldGroupList.stream()
        .collect(Collectors.groupingBy(
            UserFieldGroup::getFieldGroupId));
    // Group ids are matched as strings, so MAIN gives key "1" and ITEM gives "2"; groups with any
    // other id are dropped.
    List<UserFieldGroup> mainFields = map.get(ExportGroup.MAIN.value() + "");
    List<UserFieldGroup> itemFields = map.get(ExportGroup.ITEM.value() + "");
    if (!CollectionUtils.isEmpty(mainFields)) {
      // The LinkedHashMap keeps the user's column order. If two fields map to the same column, the
      // later header name wins but the column keeps its first position.
      LinkedHashMap<String, String> mainLinkedHashMap = Maps.newLinkedHashMap();
      mainFields.forEach(main -> {
        main.getFields().forEach(mainField -> {
          mainLinkedHashMap
              .put(MainMapping.getField(mainField.getFieldId()), mainField.getFieldName());
        });
      });
      exportRequest.setMainFieldInfoMap(mainLinkedHashMap);
    }
    if (!CollectionUtils.isEmpty(itemFields)) {
      LinkedHashMap<String, String> itemLinkedHashMap = Maps.newLinkedHashMap();
      itemFields.forEach(item -> {
        item.getFields().forEach(itemField -> {
          itemLinkedHashMap
              .put(ItemMapping.getField(itemField.getFieldId()), itemField.getFieldName());
        });
      });
      exportRequest.setItemFieldInfoMap(itemLinkedHashMap);
    }

    List<List<SearchFilter>> groups = searchModel.getGroups();
    // One shared filter instance, inner_flag equal to "1", is appended to every existing group, or
    // becomes the only group when none exist; existing group lists must be mutable.
    SearchFilter searchFilter = new SearchFilter("inner_flag",
        Collections.singletonList("1"), Operator.eq);
    if (CollectionUtils.isEmpty(groups)) {
      List<List<SearchFilter>> list = Lists.newArrayList();
      List<SearchFilter> searchFilters = Lists.newArrayList();
      searchFilters.add(searchFilter);
      list.add(searchFilters);
      searchModel.setGroups(list);
    } else {
      groups.forEach(g -> {
        g.add(searchFilter);
      });
    }
    String groupId = String.valueOf(userInfo.getGroupId());
    String userId = String.valueOf(userInfo.getUserId());
    // The caller's user and group ids are sent both as headers and as the groupId argument of the
    // export call.
    HashMap<String, String> headers = Maps.newHashMap();
    headers.put("userId", userId);
    headers.put("groupId", groupId);
    exportRequest.setHeader(headers);
    log.info("请求中台业务单导出参数{}", JsonUtils.writeObjectToJson(exportRequest));
    // The returned message only confirms the request was handed off; it does not reflect the
    // export outcome unless this call throws.
    exportClient.asyncExport(groupId, exportRequest);
    return Response.ok("导出请求成功,请稍后在消息中心查看");
  }
}

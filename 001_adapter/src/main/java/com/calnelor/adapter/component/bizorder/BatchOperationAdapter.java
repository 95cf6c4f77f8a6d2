/*
 * Applies a batch of business orders. It splits bills, items and vehicle records into inserts and
 * updates, works out which existing items should be deleted, and sends the bill and item changes
 * as one adapter request. It then writes the vehicle records through the batch DAO inside the
 * transactional handler, and finally builds the list of bills to issue. Existing bills are found
 * through the bill main client, existing vehicle rows through the vehicle DAO, and existing items
 * through the caller's itemMap. The bill split must run before the item loop, because the loop
 * uses the inserted bills to mark bills for issuing.
 */
package com.calnelor.adapter.component.bizorder;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calnelor.adapter.component.handler.TransactionalHandler;
import com.calnelor.adapter.core.client.BillMainClient;
import com.calnelor.adapter.core.client.BillUpdateClient;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.enums.BillItemStatus;
import com.calnelor.adapter.mapstruct.ConverterToBillItem;
import com.calnelor.adapter.mapstruct.ConverterToBillMain;
import com.calnelor.phoenix.bill.client.model.OrderIssueVO;
import com.calnelor.phoenix.bill.repository.dao.OrdSalesbillVehicleInfoDao;
import com.calnelor.phoenix.bill.repository.daoext.SalesBillBatchDao;
import com.calnelor.phoenix.bill.repository.model.OrdSalesbillEntity;
import com.calnelor.phoenix.bill.repository.model.OrdSalesbillItemEntity;
import com.calnelor.phoenix.bill.repository.model.OrdSalesbillVehicleInfoEntity;
import com.calnelor.phoenix.bill.repository.model.OrdSalesbillVehicleInfoExample;
import com.calnelor.receipt.vo.BillAdapterRequest;
import com.calnelor.receipt.vo.BillMain;
import com.calnelor.receipt.vo.request.BillIdQueryRequest;
import com.calnelor.receipt.vo.response.Response;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import net.coderbee.mybatis.batch.BatchParameter;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Returns a List of OrderIssueVO. The list is empty when the params carry no issuItemIds.
 */
@Component
public class BatchOperationAdapter implements IAdapter<AdapterParams, Object> {

    /**
     * Writes the vehicle rows: a batch insert of new ones and a selective batch update of existing
     * ones.
     */
    @Autowired
    private SalesBillBatchDao salesBillBatchDao;

    /**
     * Finds existing vehicle rows by bill id, to decide between insert and update.
     */
    @Autowired
    private OrdSalesbillVehicleInfoDao salesbillVehicleInfoDao;

    /**
     * Tells which incoming bills already exist, and so are updated rather than inserted.
     */
    @Autowired
    private BillMainClient mainClient;

    @Autowired
    private ConverterToBillItem converterToBillItem;

    @Autowired
    private ConverterToBillMain converterToBillMain;

    /**
     * Receives the combined bill and item insert, update and delete request.
     */
    @Autowired
    private BillUpdateClient updateClient;

    /**
     * process gives the whole write step to this handler as a single Supplier.
     */
    @Autowired
    private TransactionalHandler transactionalHandler;

    @Override
    public Object process(AdapterParams adapterParams) {

        // Inputs are read by fixed keys, and any key may be absent. Values are cast unchecked, so
        // a value of the wrong type fails with ClassCastException.
        Map<String, Object> params = adapterParams.getParams();
        String tenantId = adapterParams.getTenantId();

        Object salesbillList = params.get("salesbillList");
        Object vehicleInfoEntities = params.get("vehicleInfoEntities");
        Object salesbillItemList = params.get("salesbillItemList");
        Object itemMap = params.get("itemMap");
        Object issuItemIds = params.get("issuItemIds");

        /*保存*/
        List<OrdSalesbillEntity> insertMains = Lists.newArrayList();
        /*更新*/
        List<OrdSalesbillEntity> updateMains = Lists.newArrayList();

        List<OrdSalesbillItemEntity> insertItemsList = new ArrayList<>();
        List<OrdSalesbillItemEntity> updateItemsList = new ArrayList<>();

        List<OrdSalesbillItemEntity> items = Lists.newArrayList();

        List<OrdSalesbillVehicleInfoEntity> insertVehicleBillList = new ArrayList<>();
        List<OrdSalesbillVehicleInfoEntity> updateVehicleBillList = new ArrayList<>();

        // Defaults to an empty map, so that with no itemMap every item counts as new and nothing
        // is deleted.
        Map<Long, OrdSalesbillItemEntity> map = Maps.newHashMap();
        if(Objects.nonNull(salesbillList)){
            List<OrdSalesbillEntity> salesbillEntities= (List<OrdSalesbillEntity>)salesbillList;
            if(!CollectionUtils.isEmpty(salesbillEntities)){
                List<Long> billIds = salesbillEntities.stream().map(s -> s.getSalesbillId()).collect(Collectors.toList());
                BillIdQueryRequest request=new BillIdQueryRequest();
                request.setMainIds(billIds);
                // The tenant id is also used as the seller group id, so it must be numeric or
                // Long.valueOf throws NumberFormatException.
                request.setSellerGroupId(Long.valueOf(tenantId));
                // The lookup asks only for NORMAL status, so any bill it does not return is
                // treated as new.
                request.setStatus(BillItemStatus.NORMAL.value());
                Response<List<BillMain>> response=mainClient.queryBillsByIds(tenantId,request);
                if(!CollectionUtils.isEmpty(response.getResult())){
                    List<Long> existingBillIds = response.getResult().stream().map(r -> r.getId()).collect(Collectors.toList());
                     /*单据已存在，更新*/
                    List<OrdSalesbillEntity> entities = salesbillEntities.stream().filter(main -> existingBillIds.contains(main.getSalesbillId())).collect(Collectors.toList());
                    if(!CollectionUtils.isEmpty(entities)){
                        updateMains.addAll(createUpdateMain(entities));
                        List<Long> ids = entities.stream().map(e -> e.getSalesbillId()).collect(Collectors.toList());
                        // Drops the updated bills, so the remaining list holds exactly the
                        // inserts.
                        salesbillEntities = salesbillEntities.stream().filter(s -> !ids.contains(s.getSalesbillId())).collect(Collectors.toList());
                    }
                }
                // When the lookup returns nothing, every input bill is inserted.
                insertMains.addAll(salesbillEntities);
            }
        }

        if(Objects.nonNull(vehicleInfoEntities)){

            List<OrdSalesbillVehicleInfoEntity> vehicleInfoEntityList= (List<OrdSalesbillVehicleInfoEntity>)vehicleInfoEntities;
            if(!CollectionUtils.isEmpty(vehicleInfoEntityList)){
                List<Long> salesbillIds= vehicleInfoEntityList.stream().map(OrdSalesbillVehicleInfoEntity::getSalesbillId).collect(Collectors.toList());
                OrdSalesbillVehicleInfoExample vehicleInfoExample=new OrdSalesbillVehicleInfoExample();
                vehicleInfoExample.createCriteria().andSalesbillIdIn(salesbillIds);
                List<OrdSalesbillVehicleInfoEntity> vehicleList=salesbillVehicleInfoDao.selectByExample(vehicleInfoExample);
                // Collectors.toMap throws IllegalStateException if the table holds two vehicle
                // rows for the same bill id.
                Map<Long,OrdSalesbillVehicleInfoEntity> vehicleInfoEntityMap= vehicleList.stream().collect(Collectors.toMap(OrdSalesbillVehicleInfoEntity::getSalesbillId,v->v));
                // The choice uses only the bill id. A record whose bill already has a row is
                // updated; any other record is inserted.
                vehicleInfoEntityList.forEach(v->{
                    OrdSalesbillVehicleInfoEntity entity=vehicleInfoEntityMap.get(v.getSalesbillId());
                    if(entity!=null){
                        updateVehicleBillList.add(v);
                    }else{
                        insertVehicleBillList.add(v);
                    }
                });
            }
        }

        if(Objects.nonNull(itemMap)){
            // The caller's map is used directly and shrinks below as items are matched.
            map=(Map<Long, OrdSalesbillItemEntity>)itemMap;
        }
        Set<Long> makeIds=new HashSet<>();
        if(Objects.nonNull(salesbillItemList)){
            items = (List<OrdSalesbillItemEntity>)salesbillItemList;
            // Keyed by bill id. Two inserted bills with the same id would make toMap throw
            // IllegalStateException.
            Map<Long,OrdSalesbillEntity> insertBillMap= insertMains.stream().collect(Collectors.toMap(OrdSalesbillEntity::getSalesbillId,v->v));
            //数据为insert与update，判断商品明细是否在原有列表，原有存在则做update否在则表示添加
            for(OrdSalesbillItemEntity itemEntity:items){
                // Incoming items are matched to existing ones by item id.
                OrdSalesbillItemEntity oldItemEntity=map.get(itemEntity.getSalesbillItemId());
                if(oldItemEntity!=null){
                    //原明细状态非正常不予处理
                    if(oldItemEntity.getStatus()==BillItemStatus.NORMAL.value()){
                        updateItemsList.add(itemEntity);
                    }
                    // The matched item is removed even when it was skipped for not being NORMAL.
                    // That way, the map ends up holding only existing items missing from this
                    // batch, and those become deletes.
                    map.remove(itemEntity.getSalesbillItemId());
                }else{
                    // New items start with zero already-used amounts (without tax, with tax, and
                    // tax).
                    itemEntity.setAlreadyAmountWithoutTax(BigDecimal.ZERO);
                    itemEntity.setAlreadyAmountWithTax(BigDecimal.ZERO);
                    itemEntity.setAlreadyTaxAmount(BigDecimal.ZERO);
                    insertItemsList.add(itemEntity);
                    OrdSalesbillEntity billEntity=insertBillMap.get(itemEntity.getSalesbillId());
                    // New items of a new bill whose system orig type is 2 mark that bill for
                    // issuing with an empty item list; a bill without a type is not marked.
                    if(billEntity!=null && Objects.equals(billEntity.getSystemOrigType(), 2)){
                        makeIds.add(billEntity.getSalesbillId());
                    }
                }
            }

        }
        // All four lists are always set, possibly empty. Deletes are set only when some existing
        // item was left unmatched.
        BillAdapterRequest adapterRequest = new BillAdapterRequest();
        adapterRequest.setInsertMains(converterToBillMain.mapToBillMains(insertMains));
        adapterRequest.setUpdateMains(converterToBillMain.mapToBillMains(updateMains));
        adapterRequest.setInsertItems(converterToBillItem.mapToBillItems(insertItemsList));
        adapterRequest.setUpdateItems(converterToBillItem.mapToBillItems(updateItemsList));
        if(!map.isEmpty()){
            adapterRequest.setDeleteItems(new ArrayList<>(map.keySet()));
        }

        // The remote update runs first. The vehicle insert and the vehicle update run only after
        // it reports ok, because && short-circuits. Each vehicle step passes when its list is
        // empty or it affects at least one row. The combined boolean is what the Supplier returns
        // to the handler.
        transactionalHandler.execute(Arrays.asList(new Supplier[]{
                ()-> {
                        Response response =updateClient.adapterUpdate(tenantId, adapterRequest);
                        return response.isOk()&&(CollectionUtils.isEmpty(insertVehicleBillList)|| salesBillBatchDao.vehicleBatchInsert(BatchParameter.wrap(insertVehicleBillList))>0)&&(CollectionUtils.isEmpty(updateVehicleBillList)||salesBillBatchDao.updateVehicleBatchSelective(updateVehicleBillList)>0);
                }
        }));

        // Issue records are built only when issuItemIds is present. Otherwise an empty list is
        // returned, even if makeIds holds bills.
        if(Objects.nonNull(issuItemIds)){
            List<OrderIssueVO> orderIssueVOList=new ArrayList<>();
            List<Long> ids  = (List<Long>) issuItemIds;
            // Groups this batch's items whose ids appear in issuItemIds by their bill id. For
            // example, items 10 and 11 of bill 1 and item 20 of bill 2 give {1:[10,11], 2:[20]}.
            Map<Long,List<Long>> issueMap=items.stream().filter(v->ids.contains(v.getSalesbillItemId()))
                    .collect(Collectors.groupingBy(OrdSalesbillItemEntity::getSalesbillId,
                            Collectors.mapping(OrdSalesbillItemEntity::getSalesbillItemId,Collectors.toList())));
            for(Map.Entry<Long,List<Long>> entry:issueMap.entrySet()){
                OrderIssueVO issueVO=new OrderIssueVO();
                issueVO.setId(entry.getKey());
                issueVO.setItemIds(entry.getValue());
                orderIssueVOList.add(issueVO);
            }
            // Bills in makeIds are added with an empty item list. This happens even when the same
            // bill already has an entry from the grouping above.
            for(Long salesbillId:makeIds){
                OrderIssueVO issueVO=new OrderIssueVO();
                issueVO.setId(salesbillId);
                issueVO.setItemIds(Lists.newArrayList());
                orderIssueVOList.add(issueVO);
            }
            return orderIssueVOList;
        }
        return Lists.newArrayList();
    }

    /**
     * 构建业务订单更新列表
     * @param entities 业务订单列表
     * @return 更新用的业务订单列表
     */
    private List<OrdSalesbillEntity> createUpdateMain(List<OrdSalesbillEntity> entities) {

        // Copies into a fresh entity only the non-empty string fields and a non-null
        // systemOrigType, plus the bill id; every other field stays null. For example, an input
        // with purchaserName "A" and remark "" yields an entity with purchaserName A and remark
        // null.
        return entities.stream().map(v->{
            OrdSalesbillEntity billEntity=new OrdSalesbillEntity();
            if(StringUtils.isNotEmpty(v.getImportBatchNo())){
                billEntity.setImportBatchNo(v.getImportBatchNo());
            }
            if(StringUtils.isNotEmpty(v.getInvoiceType())){
                billEntity.setInvoiceType(v.getInvoiceType());
            }
            if(StringUtils.isNotEmpty(v.getPurchaserTaxNo())){
                billEntity.setPurchaserTaxNo(v.getPurchaserTaxNo());
            }
            if(StringUtils.isNotEmpty(v.getPurchaserBankName())){
                billEntity.setPurchaserBankName(v.getPurchaserBankName());
            }
            if(StringUtils.isNotEmpty(v.getPurchaserName())){
                billEntity.setPurchaserName(v.getPurchaserName());
            }
            if(StringUtils.isNotEmpty(v.getPurchaserTel())){
                billEntity.setPurchaserTel(v.getPurchaserTel());
            }
            if(StringUtils.isNotEmpty(v.getPurchaserBankAccount())){
                billEntity.setPurchaserBankAccount(v.getPurchaserBankAccount());
            }
            if(StringUtils.isNotEmpty(v.getPurchaserAddress())){
                billEntity.setPurchaserAddress(v.getPurchaserAddress());
            }
            if(StringUtils.isNotEmpty(v.getReceiveUserTel())){
                billEntity.setReceiveUserTel(v.getReceiveUserTel());
            }
            if(StringUtils.isNotEmpty(v.getReceiveUserEmail())){
                billEntity.setReceiveUserEmail(v.getReceiveUserEmail());
            }
            if(StringUtils.isNotEmpty(v.getCheckerName())){
                billEntity.setCheckerName(v.getCheckerName());
            }
            if(StringUtils.isNotEmpty(v.getInvoicerName())){
                billEntity.setInvoicerName(v.getInvoicerName());
            }
            if(StringUtils.isNotEmpty(v.getCashierName())){
                billEntity.setCashierName(v.getCashierName());
            }
            if(StringUtils.isNotEmpty(v.getRemark())){
                billEntity.setRemark(v.getRemark());
            }
            if(StringUtils.isNotEmpty(v.getSystemOrig())){
                billEntity.setSystemOrig(v.getSystemOrig());
            }
            if(StringUtils.isNotEmpty(v.getSellerBankName())){
                billEntity.setSellerBankName(v.getSellerBankName());
            }
            if(StringUtils.isNotEmpty(v.getSellerTel())){
                billEntity.setSellerTel(v.getSellerTel());
            }
            if(StringUtils.isNotEmpty(v.getSellerBankAccount())){
                billEntity.setSellerBankAccount(v.getSellerBankAccount());
            }
            if(StringUtils.isNotEmpty(v.getSellerAddress())){
                billEntity.setSellerAddress(v.getSellerAddress());
            }
            if(StringUtils.isNotEmpty(v.getExt25())){
                billEntity.setExt25(v.getExt25());
            }
            if(StringUtils.isNotEmpty(v.getExt24())){
                billEntity.setExt24(v.getExt24());
            }
            if(Objects.nonNull(v.getSystemOrigType())){
                billEntity.setSystemOrigType(v.getSystemOrigType());
            }
            billEntity.setSalesbillId(v.getSalesbillId());
            return billEntity;
        }).collect(Collectors.toList());
    }

    public String adapterName() {
        return "batchOperation";
    }
}

/*
 * Declares how a NoticeBillMsg becomes an InvMakeOutBackFillRequest. The implementation copies
 * scalar fields and then calls map, which fills the related bill items through the
 * DetailInfoMapper stored in MapperHolder.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.receipt.vo.InvRelationBillItemInfo;
import com.calnelor.receipt.vo.request.InvMakeOutBackFillRequest;
import com.calnelor.seller.invoice.client.model.DetailInfo;
import com.calnelor.seller.invoice.client.model.NoticeBillMsg;

import java.util.List;

import org.mapstruct.AfterMapping;
import org.mapstruct.Mapper;
import org.mapstruct.MappingTarget;
import org.springframework.beans.factory.annotation.Autowired;

@Mapper(componentModel = "spring")
public interface NoticeBillMsgMapper {

    InvMakeOutBackFillRequest mapToRequest(NoticeBillMsg source);

    List<InvMakeOutBackFillRequest> mapToRequests(List<NoticeBillMsg> sourceList);

    /**
     * Stores the injected DetailInfoMapper in the shared static holder. map throws a
     * NullPointerException if it runs before this has been set.
     */
    @Autowired
    default void setMappers(DetailInfoMapper detailInfoMapper) {
        MapperHolder.detailInfoMapper = detailInfoMapper;
    }

    @AfterMapping
    default void map(NoticeBillMsg source, @MappingTarget InvMakeOutBackFillRequest target){
        List<DetailInfo> detailInfoList = source.getDetailInfoList();
        List<InvRelationBillItemInfo> relationBillItemInfos = MapperHolder.detailInfoMapper.mapToBillDetail(detailInfoList);
        target.setInvRelationBillItemInfos(relationBillItemInfos);
    }
}

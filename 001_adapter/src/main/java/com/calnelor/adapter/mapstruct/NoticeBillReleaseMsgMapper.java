/*
 * Declares how a NoticeBillReleaseMsg becomes an InvMakeOutBackFillRequest. It uses the same
 * request type and after-mapping pattern as NoticeBillMsgMapper, so both message kinds produce one
 * back-fill request shape.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.receipt.vo.InvRelationBillItemInfo;
import com.calnelor.receipt.vo.request.InvMakeOutBackFillRequest;
import com.calnelor.seller.invoice.client.model.DetailInfo;
import com.calnelor.seller.invoice.client.model.NoticeBillReleaseMsg;

import java.util.List;

import org.mapstruct.AfterMapping;
import org.mapstruct.Mapper;
import org.mapstruct.MappingTarget;
import org.springframework.beans.factory.annotation.Autowired;

@Mapper(componentModel = "spring")
public interface NoticeBillReleaseMsgMapper {

    InvMakeOutBackFillRequest mapToRequest(NoticeBillReleaseMsg source);

    List<InvMakeOutBackFillRequest> mapToRequestList(List<NoticeBillReleaseMsg> noticeBillReleaseMsgList);

    /**
     * Writes the same static MapperHolder field as NoticeBillMsgMapper's setter, so whichever
     * setter Spring calls later provides the value used by both hooks.
     */
    @Autowired
    default void setMappers(DetailInfoMapper detailInfoMapper) {
        MapperHolder.detailInfoMapper = detailInfoMapper;
    }

    @AfterMapping
    default void map(NoticeBillReleaseMsg source, @MappingTarget InvMakeOutBackFillRequest target){
        // 通知明细
        List<DetailInfo> detailInfoList = source.getDetailInfoList();
        // The detail list is passed to mapToBillDetail as is, including when it is null or empty.
        List<InvRelationBillItemInfo> relationBillItemInfos = MapperHolder.detailInfoMapper.mapToBillDetail(detailInfoList);
        target.setInvRelationBillItemInfos(relationBillItemInfos);
    }
}

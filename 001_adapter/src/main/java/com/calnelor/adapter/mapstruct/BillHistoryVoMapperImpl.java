/*
 * Implements BillHistoryVoMapper. It copies the renamed fields plus action and id, formats the
 * creation time as milliseconds, and then calls the interface's default map hook to set
 * canRollBack. The list method maps each element in order, and null input returns null.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.adapter.utils.DateUtils;
import com.calnelor.phoenix.bill.client.model.BillHistoryVO;
import com.calnelor.receipt.vo.BillHistory;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class BillHistoryVoMapperImpl implements BillHistoryVoMapper {

    @Override
    public BillHistoryVO mapToBillHistoryVo(BillHistory billHistory) {
        if ( billHistory == null ) {
            return null;
        }

        BillHistoryVO billHistoryVO = new BillHistoryVO();

        billHistoryVO.setOperationDesc( billHistory.getContent() );
        billHistoryVO.setOperationContent( billHistory.getContent() );
        billHistoryVO.setOperationUserName( billHistory.getCreateUserName() );
        billHistoryVO.setAction( billHistory.getAction() );
        billHistoryVO.setId( billHistory.getId() );
        // createTime is parsed by DateUtils, and the millisecond value is stored as a string.
        billHistoryVO.setOperationTime( String.valueOf(DateUtils.parse(billHistory.getCreateTime()).getTime()) );

        // The hook runs after every field is set, so canRollBack is always the last value written.
        map( billHistory, billHistoryVO );

        return billHistoryVO;
    }

    @Override
    public List<BillHistoryVO> mapToBillHistoryVos(List<BillHistory> billHistories) {
        if ( billHistories == null ) {
            return null;
        }

        // Output order follows input order, and null elements become null entries.
        List<BillHistoryVO> list = new ArrayList<BillHistoryVO>( billHistories.size() );
        for ( BillHistory billHistory : billHistories ) {
            list.add( mapToBillHistoryVo( billHistory ) );
        }

        return list;
    }
}

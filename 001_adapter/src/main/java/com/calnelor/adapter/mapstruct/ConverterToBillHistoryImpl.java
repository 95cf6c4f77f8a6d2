/*
 * Implements the history mapping as a Spring component. mapTo copies and renames entity fields
 * into a new BillHistory, then calls the interface's default map hook, which sets the rollback
 * flag and the action. mapToList applies mapTo to each element, so list results follow the same
 * rules.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.adapter.utils.DateUtils;
import com.calnelor.phoenix.bill.repository.model.OrdSalesbillHistoryEntity;
import com.calnelor.receipt.vo.BillHistory;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class ConverterToBillHistoryImpl implements ConverterToBillHistory {

    @Override
    public BillHistory mapTo(OrdSalesbillHistoryEntity entity) {
        if ( entity == null ) {
            return null;
        }

        BillHistory billHistory = new BillHistory();

        // The id, batch and bill id become strings only when present; without this guard,
        // String.valueOf would store the text "null" instead of leaving the field null.
        if ( entity.getSalesbillHistoryId() != null ) {
            billHistory.setId( String.valueOf( entity.getSalesbillHistoryId() ) );
        }
        if ( entity.getActionBatch() != null ) {
            billHistory.setBatch( String.valueOf( entity.getActionBatch() ) );
        }
        if ( entity.getSourceSalesbillId() != null ) {
            billHistory.setBillId( String.valueOf( entity.getSourceSalesbillId() ) );
        }
        // The operating user's name and id are each written twice, once as creator and once as
        // updater.
        billHistory.setContent( entity.getOperateContext() );
        billHistory.setCreateUserName( entity.getOpreateUserName() );
        billHistory.setCreateUser( entity.getOperateUserId() );
        billHistory.setUpdateUserName( entity.getOpreateUserName() );
        billHistory.setUpdateUser( entity.getOperateUserId() );
        // The entity's action is written here first, but the after-mapping hook below replaces it.
        billHistory.setAction( entity.getAction() );
        billHistory.setUpdateTime( DateUtils.format( entity.getOperateTime() ) );
        billHistory.setCreateTime( DateUtils.format( entity.getOperateTime() ) );

        // This call must stay after all the setters, so that the hook's rollback flag and action
        // are the final values.
        map( entity, billHistory );

        return billHistory;
    }

    @Override
    public List<BillHistory> mapToList(List<OrdSalesbillHistoryEntity> entity) {
        // A null list returns null, and null elements come back as null entries in the same
        // positions.
        if ( entity == null ) {
            return null;
        }

        List<BillHistory> list = new ArrayList<BillHistory>( entity.size() );
        for ( OrdSalesbillHistoryEntity ordSalesbillHistoryEntity : entity ) {
            list.add( mapTo( ordSalesbillHistoryEntity ) );
        }

        return list;
    }
}

// Stand-in for the host's sales bill batch DAO.
package com.calnelor.phoenix.bill.repository.daoext;

import com.calnelor.phoenix.bill.repository.model.OrdSalesbillVehicleInfoEntity;

import java.util.List;

import net.coderbee.mybatis.batch.BatchParameter;

public interface SalesBillBatchDao {

    int vehicleBatchInsert(BatchParameter<OrdSalesbillVehicleInfoEntity> parameter);

    int updateVehicleBatchSelective(List<OrdSalesbillVehicleInfoEntity> list);
}

// Stand-in for the host's sales bill vehicle info DAO.
package com.calnelor.phoenix.bill.repository.dao;

import com.calnelor.phoenix.bill.repository.model.OrdSalesbillVehicleInfoEntity;
import com.calnelor.phoenix.bill.repository.model.OrdSalesbillVehicleInfoExample;

import java.util.List;

public interface OrdSalesbillVehicleInfoDao {

    List<OrdSalesbillVehicleInfoEntity> selectByExample(OrdSalesbillVehicleInfoExample example);
}

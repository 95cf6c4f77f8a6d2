// Stand-in for the host's vehicle info DAO, an in-memory table.
package com.calnelor.stub;

import com.calnelor.phoenix.bill.repository.dao.OrdSalesbillVehicleInfoDao;
import com.calnelor.phoenix.bill.repository.model.OrdSalesbillVehicleInfoEntity;
import com.calnelor.phoenix.bill.repository.model.OrdSalesbillVehicleInfoExample;
import java.util.List;
import org.springframework.stereotype.Component;

@Component
public class OrdSalesbillVehicleInfoDaoStub implements OrdSalesbillVehicleInfoDao {

    @Override
    public List<OrdSalesbillVehicleInfoEntity> selectByExample(OrdSalesbillVehicleInfoExample example) {
        throw new UnsupportedOperationException("TODO");
    }
}

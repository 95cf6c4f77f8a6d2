// Stand-in for the host's batch DAO, writing to the in-memory vehicle info table.
package com.calnelor.stub;

import com.calnelor.phoenix.bill.repository.daoext.SalesBillBatchDao;
import com.calnelor.phoenix.bill.repository.model.OrdSalesbillVehicleInfoEntity;
import java.util.List;
import net.coderbee.mybatis.batch.BatchParameter;
import org.springframework.stereotype.Component;

@Component
public class SalesBillBatchDaoStub implements SalesBillBatchDao {

    @Override
    public int vehicleBatchInsert(BatchParameter<OrdSalesbillVehicleInfoEntity> parameter) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public int updateVehicleBatchSelective(List<OrdSalesbillVehicleInfoEntity> list) {
        throw new UnsupportedOperationException("TODO");
    }
}

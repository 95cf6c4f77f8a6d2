// Stand-in for the host's batch DAO, writing to the in-memory vehicle info table.
package com.calnelor.stub;

import com.calnelor.phoenix.bill.repository.daoext.SalesBillBatchDao;
import com.calnelor.phoenix.bill.repository.model.OrdSalesbillVehicleInfoEntity;
import java.util.List;
import java.util.Objects;
import net.coderbee.mybatis.batch.BatchParameter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SalesBillBatchDaoStub implements SalesBillBatchDao {

    @Autowired
    private OrdSalesbillVehicleInfoDaoStub vehicleInfoDao;

    @Override
    public int vehicleBatchInsert(BatchParameter<OrdSalesbillVehicleInfoEntity> parameter) {
        parameter.getData().forEach(row -> vehicleInfoDao.rows().add(ReceiptServiceStub.copy(row, OrdSalesbillVehicleInfoEntity.class)));
        return parameter.getData().size();
    }

    /** Updates the non-null fields of the rows with the same sales bill id; gives the rows changed. */
    @Override
    public int updateVehicleBatchSelective(List<OrdSalesbillVehicleInfoEntity> list) {
        return list.stream().mapToInt(change -> vehicleInfoDao.rows().stream()
                .filter(row -> Objects.equals(row.getSalesbillId(), change.getSalesbillId()))
                .mapToInt(row -> ReceiptServiceStub.updateSelective(change, row)).sum()).sum();
    }
}

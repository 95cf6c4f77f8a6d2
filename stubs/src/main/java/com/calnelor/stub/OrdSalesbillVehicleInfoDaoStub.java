// Stand-in for the host's vehicle info DAO, an in-memory table.
package com.calnelor.stub;

import com.calnelor.phoenix.bill.repository.dao.OrdSalesbillVehicleInfoDao;
import com.calnelor.phoenix.bill.repository.model.OrdSalesbillVehicleInfoEntity;
import com.calnelor.phoenix.bill.repository.model.OrdSalesbillVehicleInfoExample;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import org.springframework.stereotype.Component;

@Component
public class OrdSalesbillVehicleInfoDaoStub implements OrdSalesbillVehicleInfoDao {

    /** The table's rows. */
    private final List<OrdSalesbillVehicleInfoEntity> rows = new CopyOnWriteArrayList<>();

    public List<OrdSalesbillVehicleInfoEntity> rows() {
        return rows;
    }

    /** Rows that meet every condition of at least one criteria ("in" takes a list, other operators one value). */
    @Override
    public List<OrdSalesbillVehicleInfoEntity> selectByExample(OrdSalesbillVehicleInfoExample example) {
        return rows.stream().filter(row -> example.getOredCriteria().stream().anyMatch(criteria -> criteria.getCriteria().stream()
                .allMatch(c -> ("in".equals(c.getOperator()) ? (List<?>) c.getValue() : java.util.Collections.singletonList(c.getValue()))
                        .stream().anyMatch(v -> SearchEngine.same(SearchEngine.property(row, c.getProperty()), v)))))
                .map(row -> ReceiptServiceStub.copy(row, OrdSalesbillVehicleInfoEntity.class)).collect(Collectors.toList());
    }
}

// Stand-in for the bill repository's MyBatis query example for vehicle info rows.
package com.calnelor.phoenix.bill.repository.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

public class OrdSalesbillVehicleInfoExample {
    private final List<Criteria> oredCriteria = new ArrayList<>();

    public List<Criteria> getOredCriteria() {
        return oredCriteria;
    }

    public Criteria createCriteria() {
        Criteria criteria = new Criteria();
        if (oredCriteria.isEmpty()) {
            oredCriteria.add(criteria);
        }
        return criteria;
    }

    public static class Criteria {
        private final List<Criterion> criteria = new ArrayList<>();

        public List<Criterion> getCriteria() {
            return criteria;
        }

        public Criteria andSalesbillIdIn(List<Long> values) {
            criteria.add(new Criterion("salesbillId", "in", values));
            return this;
        }
    }

    @Data
    public static class Criterion {
        private final String property;
        private final String operator;
        private final Object value;
    }
}

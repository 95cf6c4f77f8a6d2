// Stand-in for the host's export search-model builder (bean billExportImpl).
package com.calnelor.stub;

import com.calnelor.phoenix.esutils.bean.SearchFilter;
import com.calnelor.phoenix.esutils.bean.SearchModel;
import com.calnelor.phoenix.esutils.bean.SearchSort;
import com.calnelor.phoenix.esutils.enums.Operator;
import com.calnelor.phoenix.file.adapter.SearchModelGenerator;
import com.calnelor.phoenix.file.model.ExportFileRequest;
import com.calnelor.xplatframework.apimodel.UserInfo;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.springframework.stereotype.Component;

@Component("billExportImpl")
public class SearchModelGeneratorStub implements SearchModelGenerator {

    /**
     * The bills of the user's group (as seller), sorted by sales bill id, in the contract's field
     * names; the lists are mutable, as the export adds its own filter to them.
     */
    @Override
    public SearchModel generateSearchModel(UserInfo userInfo, ExportFileRequest exportFileRequest) {
        List<SearchFilter> group = new ArrayList<>();
        group.add(new SearchFilter("sellerGroupId", Collections.singletonList(userInfo.getGroupId()), Operator.eq));
        List<List<SearchFilter>> groups = new ArrayList<>();
        groups.add(group);
        SearchSort sort = new SearchSort();
        sort.setFieldName("salesbillId");
        sort.setSort("asc");
        SearchModel searchModel = new SearchModel();
        searchModel.setGroups(groups);
        searchModel.setSort(sort);
        return searchModel;
    }
}

// Stand-in for the host's export search-model builder (bean billExportImpl).
package com.calnelor.stub;

import com.calnelor.phoenix.esutils.bean.SearchModel;
import com.calnelor.phoenix.file.adapter.SearchModelGenerator;
import com.calnelor.phoenix.file.model.ExportFileRequest;
import com.calnelor.xplatframework.apimodel.UserInfo;
import org.springframework.stereotype.Component;

@Component("billExportImpl")
public class SearchModelGeneratorStub implements SearchModelGenerator {

    @Override
    public SearchModel generateSearchModel(UserInfo userInfo, ExportFileRequest exportFileRequest) {
        throw new UnsupportedOperationException("TODO");
    }
}

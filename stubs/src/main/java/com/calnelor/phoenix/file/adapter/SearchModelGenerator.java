// Stand-in for the host's export search-model builder.
package com.calnelor.phoenix.file.adapter;

import com.calnelor.phoenix.esutils.bean.SearchModel;
import com.calnelor.phoenix.file.model.ExportFileRequest;
import com.calnelor.xplatframework.apimodel.UserInfo;

public interface SearchModelGenerator {

    SearchModel generateSearchModel(UserInfo userInfo, ExportFileRequest exportFileRequest);
}

// Stand-in for the file service's user export column configuration.
package com.calnelor.phoenix.file.model;

import java.util.List;

import lombok.Data;

@Data
public class PfsUserExportConfigDTO {
    private List<UserFieldGroup> fieldGroups;
}

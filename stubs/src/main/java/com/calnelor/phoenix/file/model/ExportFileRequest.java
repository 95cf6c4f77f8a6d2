// Stand-in for the file service's export request.
package com.calnelor.phoenix.file.model;

import java.util.List;

import lombok.Data;

@Data
public class ExportFileRequest {
    private String configFlag;
    private List<PfsUserExportConfigDTO> configs;
}

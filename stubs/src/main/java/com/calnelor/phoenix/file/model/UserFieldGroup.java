// Stand-in for the file service's group of user-chosen export fields.
package com.calnelor.phoenix.file.model;

import java.util.List;

import lombok.Data;

@Data
public class UserFieldGroup {
    private String fieldGroupId;
    private List<UserField> fields;

    @Data
    public static class UserField {
        private String fieldId;
        private String fieldName;
    }
}

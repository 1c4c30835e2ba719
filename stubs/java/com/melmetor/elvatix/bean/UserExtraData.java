package com.melmetor.elvatix.bean;

/**
 * Stand-in for the merge SDK host's role data report: the report type (2 role created, 4 level
 * up, others for the host's other events), the role id and the role level.
 */
public class UserExtraData {
    private final int dataType;
    private final String roleID;
    private final String roleLevel;

    public UserExtraData(int dataType, String roleID, String roleLevel) {
        this.dataType = dataType;
        this.roleID = roleID;
        this.roleLevel = roleLevel;
    }

    public int getDataType() {
        return dataType;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRoleLevel() {
        return roleLevel;
    }
}

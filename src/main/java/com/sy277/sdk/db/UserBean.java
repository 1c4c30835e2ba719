/*
 * Serializable record of a saved account's username and password for an app id, plus the time it
 * was added. Only the add time can change after construction, and the fixed serialVersionUID lets
 * earlier serialized copies load while the fields stay compatible.
 */
package com.sy277.sdk.db;

import java.io.Serializable;

public class UserBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String username;
    private String password;
    private long addTime;
    private String appId;

    public UserBean(String username, String password, long addTime, String appId) {
        this.username = username;
        this.password = password;
        this.addTime = addTime;
        this.appId = appId;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public String getAppId() {
        return appId;
    }
}

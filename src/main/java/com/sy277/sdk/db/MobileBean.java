/*
 * Serializable record of a mobile number, the app id it belongs to and the time it was added.
 * After construction only the add time can change, and the fixed serialVersionUID keeps stored
 * copies readable.
 */
package com.sy277.sdk.db;

import java.io.Serializable;

public class MobileBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String mobile;
    private long addTime;
    private String appId;

    public MobileBean(String mobile, long addTime, String appId) {
        this.mobile = mobile;
        this.addTime = addTime;
        this.appId = appId;
    }

    public String getMobile() {
        return mobile;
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

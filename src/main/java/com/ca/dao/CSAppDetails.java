package com.ca.dao;

/**
 * Name and id of the app using the SDK, passed to CSClient.initialize and updateAppDetails.
 */
public class CSAppDetails {
    private String appName = "";
    private String appID = "";

    /**
     * The empty-string defaults are always overwritten, with null too if null is passed.
     */
    public CSAppDetails(String appName, String appID) {
        this.appName = appName;
        this.appID = appID;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppID() {
        return appID;
    }
}

/*
 * Serializable, read-only pair of app id and app name. Both are null until the fields are filled
 * from outside, as there are no setters.
 */
package com.cyrenex.nimbledot2020.task.bean;

import java.io.Serializable;

/**
 * An app in which the user saw the ad; its id goes into ETaskSubmitData.sourceAppId.
 */
public class SourceAppBean implements Serializable {
    private String appId;
    private String appName;

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }
}

/*
 * Serializable, read-only app id, name and icon URL. There are no setters, so all three stay null
 * until they are filled from outside.
 */
package com.cyrenex.nimbledot2020.task.bean;

import java.io.Serializable;

/**
 * A task the user started on the first day. appId identifies the task (sent back as extraId) and
 * appIcon is the URL of the uploaded icon.
 */
public class UploadedAppInfoBean implements Serializable {
    private String appId;
    private String appName;
    private String appIcon;

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppIcon() {
        return appIcon;
    }
}

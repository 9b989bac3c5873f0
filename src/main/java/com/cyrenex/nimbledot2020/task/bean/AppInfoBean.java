/*
 * Serializable holder describing one app: a display name, a package string, and an icon supplied
 * either as a string or as a local File. The two icon fields are independent, since setting one
 * never touches the other, so a reader must null-check whichever one it uses.
 */
package com.cyrenex.nimbledot2020.task.bean;

import java.io.File;
import java.io.Serializable;

public class AppInfoBean implements Serializable {
    private String appIcon;
    private File appIconFile;
    private String appName;
    private String appPackage;

    public String getAppIcon() {
        return appIcon;
    }

    public File getAppIconFile() {
        return appIconFile;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public void setAppIconFile(File appIconFile) {
        this.appIconFile = appIconFile;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }
}

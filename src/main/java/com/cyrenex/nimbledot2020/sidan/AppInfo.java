/*
 * Holds one installed app's icon, label, package name, size, install time and update time, with
 * getters and setters for each. Instances are ordered only by installTime, so sorting a list of
 * them puts the earliest install first; the other fields play no part in ordering.
 */
package com.cyrenex.nimbledot2020.sidan;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import java.math.BigDecimal;

public class AppInfo implements Comparable<AppInfo> {
    private Drawable icon;
    private String appName;
    private String packageName;
    private BigDecimal apkSize;
    private long installTime;//获取安装时间
    private String updateTime;//获取最近更新时间

    /**
     * Leaves every field at its default: null for the objects and 0 for installTime.
     */
    public AppInfo() {
    }

    public AppInfo(Drawable icon, String appName, String packageName, BigDecimal apkSize, long installTime, String updateTime) {
        this.icon = icon;
        this.appName = appName;
        this.packageName = packageName;
        this.apkSize = apkSize;
        this.installTime = installTime;
        this.updateTime = updateTime;
    }

    public BigDecimal getApkSize() {
        return apkSize;
    }

    public String getAppName() {
        return appName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public long getInstallTime() {
        return installTime;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setApkSize(BigDecimal apkSize) {
        this.apkSize = apkSize;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        return "AppInfo [icon=" + icon + ", appName=" + appName
                + ", packageName=" + packageName + " , apkSize" + apkSize
                + ", installTime" + installTime + ", updateTime" + updateTime
                + "]";
    }

    @Override
    public int compareTo(@NonNull AppInfo another) {
        // Equal install times compare as equal, so a sort keeps such apps in their given order.
        if (this.installTime > another.installTime)
            return 1;
        else if (this.installTime == another.installTime)
            return 0;
        else
            return -1;
    }


}

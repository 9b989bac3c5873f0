/*
 * Serializable payload for a first-day task submission: the user id, the app being submitted with
 * its icon and package in an AppInfoBean, and several image fields held as strings, plus a source
 * app id. Getters and setters pass values through unchanged, so any encoding of the image strings
 * is decided by the code that fills them.
 */
package com.cyrenex.nimbledot2020.task.bean;

import java.io.Serializable;

public class ETaskSubmitData implements Serializable {
    /**
     * Created eagerly, so getAppInfo returns an object ready to fill unless setAppInfo later
     * replaces it with null.
     */
    private AppInfoBean appInfo = new AppInfoBean();
    /**
     * Primitive int, so it reads 0 when it was never set.
     */
    private int uid;
    private String adImg;
    private String ulr;
    private String appStoreImg;
    private String lvImages;
    private String sourceAppId;

    public String getAdImg() {
        return adImg;
    }

    public AppInfoBean getAppInfo() {
        return appInfo;
    }

    public String getAppStoreImg() {
        return appStoreImg;
    }

    public String getLvImages() {
        return lvImages;
    }

    public String getSourceAppId() {
        return sourceAppId;
    }

    public int getUid() {
        return uid;
    }

    public String getUlr() {
        return ulr;
    }

    public void setAdImg(String adImg) {
        this.adImg = adImg;
    }

    public void setAppInfo(AppInfoBean appInfo) {
        this.appInfo = appInfo;
    }

    public void setAppStoreImg(String appStoreImg) {
        this.appStoreImg = appStoreImg;
    }

    public void setLvImages(String lvImages) {
        this.lvImages = lvImages;
    }

    public void setSourceAppId(String sourceAppId) {
        this.sourceAppId = sourceAppId;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUlr(String ulr) {
        this.ulr = ulr;
    }
}

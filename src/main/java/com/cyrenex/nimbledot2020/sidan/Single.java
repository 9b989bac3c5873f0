/*
 * Holds one target-app record: package, download app and id as strings, plus sourceApp, status and
 * uid as Integer. Each field has a plain getter and setter with no checks. Because the numeric
 * fields are boxed, each stays null until set. toString lists id, uid, sourceApp and downloadApp
 * only.
 */
package com.cyrenex.nimbledot2020.sidan;

import java.io.Serializable;

/**
 * One target-app entry. It is Serializable so it can travel in an Intent or Bundle.
 */
public class Single implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable across builds as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * appPackage : string
     * downloadApp : string
     * id : string
     * sourceApp : 0
     * status : 0
     * uid : 0
     */

    private String appPackage;
    private String downloadApp;
    private String id;
    private Integer sourceApp;
    private Integer status;
    private Integer uid;

    public String getAppPackage() {
        return appPackage;
    }

    public String getDownloadApp() {
        return downloadApp;
    }

    public String getId() {
        return id;
    }

    public Integer getSourceApp() {
        return sourceApp;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getUid() {
        return uid;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setDownloadApp(String downloadApp) {
        this.downloadApp = downloadApp;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSourceApp(Integer sourceApp) {
        this.sourceApp = sourceApp;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "Single{" +
                ", id=" + id +
                ", uid=" + uid +
                ", sourceApp=" + sourceApp +
                ", downloadApp=" + downloadApp +
                '}';
    }
}

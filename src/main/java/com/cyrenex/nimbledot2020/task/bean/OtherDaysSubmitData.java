/*
 * Serializable payload for a later-day task submission: a user id, an extraId string and an
 * lvImages string. It is smaller than ETaskSubmitData and carries no app info, and uid reads 0
 * when unset.
 */
package com.cyrenex.nimbledot2020.task.bean;

import java.io.Serializable;

public class OtherDaysSubmitData implements Serializable {
    private String extraId;
    private int uid;
    private String lvImages;

    public String getExtraId() {
        return extraId;
    }

    public String getLvImages() {
        return lvImages;
    }

    public int getUid() {
        return uid;
    }

    public void setExtraId(String extraId) {
        this.extraId = extraId;
    }

    public void setLvImages(String lvImages) {
        this.lvImages = lvImages;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}

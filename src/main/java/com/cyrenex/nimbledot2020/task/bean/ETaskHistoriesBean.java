/*
 * Child row of the expandable audit list: one dated entry with a remark, a reward text, a time and
 * a check status. It implements MultiItemEntity so a multi-type adapter can pick its layout from
 * getItemType. All text fields are plain strings passed through unchanged.
 */
package com.cyrenex.nimbledot2020.task.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class ETaskHistoriesBean implements Serializable, MultiItemEntity {
    private String day;
    private String remark;
    private String reward;
    private String time;
    /**
     * Primitive int, so an entry with no status set reads 0; what each value means is decided by
     * whoever renders it.
     */
    private int checkStatus;

    public int getCheckStatus() {
        return checkStatus;
    }

    public String getDay() {
        return day;
    }

    public String getRemark() {
        return remark;
    }

    public String getReward() {
        return reward;
    }

    public String getTime() {
        return time;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}

/*
 * Holds one log entry: app name, create time, day, remark, reward and status, plus a list of child
 * entries of the same type. Every field has a plain getter and setter with no checks or copying.
 * The Integer fields stay null until set. children is null, not empty, until setChildren is
 * called, so code that walks the tree has to check for null at each level.
 */
package com.cyrenex.nimbledot2020.sidan;

import java.io.Serializable;
import java.util.List;

/**
 * One log entry. children nests entries of the same type to form a tree.
 */
public class SingleLogDto implements Serializable {

    /**
     * appName : string
     * children : []
     * createTime : string
     * day : 0
     * remark : string
     * reward : 0
     * status : 0
     */

    private String appName;
    private String createTime;
    private Integer day;
    private String remark;
    private Integer reward;
    private Integer status;
    /**
     * A child can hold its own children, and nothing here limits the depth.
     */
    private List<SingleLogDto> children;

    public String getAppName() {
        return appName;
    }

    public List<SingleLogDto> getChildren() {
        return children;
    }

    public String getCreateTime() {
        return createTime;
    }

    public Integer getDay() {
        return day;
    }

    public String getRemark() {
        return remark;
    }

    public Integer getReward() {
        return reward;
    }

    public Integer getStatus() {
        return status;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setChildren(List<SingleLogDto> children) {
        this.children = children;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDay(Integer day) {
        this.day = day;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setReward(Integer reward) {
        this.reward = reward;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}

/*
 * Parent row of the expandable audit list: one app's log entry with its name, creation time,
 * reward and a list of ETaskHistoriesBean children. It extends the adapter library's
 * AbstractExpandableItem, so the adapter expands it through that base class's sub-item list and
 * tells parent from child rows by getItemType.
 */
package com.cyrenex.nimbledot2020.task.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class ETaskLogBean extends AbstractExpandableItem<ETaskHistoriesBean> implements Serializable, MultiItemEntity {
    private String createTime;
    private String appName;
    private String reward;
    /**
     * Kept apart from the sub-item list inherited from AbstractExpandableItem; setHistories does
     * not add these entries as sub-items, so they must be added to that list separately before the
     * row can expand to show them.
     */
    private List<ETaskHistoriesBean> histories;

    public String getAppName() {
        return appName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public List<ETaskHistoriesBean> getHistories() {
        return histories;
    }

    public String getReward() {
        return reward;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setHistories(List<ETaskHistoriesBean> histories) {
        this.histories = histories;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int getLevel() {
        return 0;
    }
}

/*
 * Serializable wrapper holding the tasks list of UploadedAppInfoBean entries; it stays null, not
 * empty, until setTasks.
 */
package com.cyrenex.nimbledot2020.task.bean;

import java.io.Serializable;
import java.util.List;

public class UploadedAppData implements Serializable {
    private List<UploadedAppInfoBean> tasks;

    public List<UploadedAppInfoBean> getTasks() {
        return tasks;
    }

    public void setTasks(List<UploadedAppInfoBean> tasks) {
        this.tasks = tasks;
    }
}

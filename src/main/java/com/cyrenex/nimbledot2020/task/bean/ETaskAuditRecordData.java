/*
 * Serializable page of audit records: a list of ETaskLogBean entries plus the nextPage value.
 * nextPage is a primitive int, so it reads 0 when it was never set, while the list stays null.
 */
package com.cyrenex.nimbledot2020.task.bean;

import java.io.Serializable;
import java.util.List;

public class ETaskAuditRecordData implements Serializable {
    private int nextPage;
    private List<ETaskLogBean> eTaskLog;

    public int getNextPage() {
        return nextPage;
    }

    public List<ETaskLogBean> geteTaskLog() {
        return eTaskLog;
    }

    public void setNextPage(int nextPage) {
        this.nextPage = nextPage;
    }

    public void seteTaskLog(List<ETaskLogBean> eTaskLog) {
        this.eTaskLog = eTaskLog;
    }
}

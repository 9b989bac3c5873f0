/*
 * BaseResponse whose data field carries an ETaskAuditRecordData payload; data stays null until
 * setData fills it.
 */
package com.cyrenex.nimbledot2020.task.bean;

import com.cyrenex.nimbledot2020.http.BaseResponse;

public class ETaskAuditRecordResponse extends BaseResponse {
    private ETaskAuditRecordData data;

    public ETaskAuditRecordData getData() {
        return data;
    }

    public void setData(ETaskAuditRecordData data) {
        this.data = data;
    }
}

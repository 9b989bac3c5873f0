/*
 * BaseResponse whose data field carries an ETaskSubmitData payload; data stays null until setData
 * fills it.
 */
package com.cyrenex.nimbledot2020.task.bean;

import com.cyrenex.nimbledot2020.http.BaseResponse;

public class ETaskFirstSubmitResponse extends BaseResponse {
    private ETaskSubmitData data;

    public ETaskSubmitData getData() {
        return data;
    }

    public void setData(ETaskSubmitData data) {
        this.data = data;
    }
}

/*
 * BaseResponse whose data field carries an OtherDaysSubmitData payload; data stays null until
 * setData fills it.
 */
package com.cyrenex.nimbledot2020.task.bean;

import com.cyrenex.nimbledot2020.http.BaseResponse;

public class OtherDaysSubmitResponse extends BaseResponse {
    private OtherDaysSubmitData data;

    public OtherDaysSubmitData getData() {
        return data;
    }

    public void setData(OtherDaysSubmitData data) {
        this.data = data;
    }
}

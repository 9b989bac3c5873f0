/*
 * BaseResponse whose data field carries an UploadedAppData payload; null until setData.
 */
package com.cyrenex.nimbledot2020.task.bean;

import com.cyrenex.nimbledot2020.http.BaseResponse;

public class UploadedAppResponse extends BaseResponse {
    private UploadedAppData data;

    public UploadedAppData getData() {
        return data;
    }

    public void setData(UploadedAppData data) {
        this.data = data;
    }
}

/*
 * BaseResponse whose data field carries a SourceAppData payload; null until setData.
 */
package com.cyrenex.nimbledot2020.task.bean;

import com.cyrenex.nimbledot2020.http.BaseResponse;

public class SourceAppResponse extends BaseResponse {
    private SourceAppData data;

    public SourceAppData getData() {
        return data;
    }

    public void setData(SourceAppData data) {
        this.data = data;
    }
}

/*
 * Response for a multi-file upload, adding a MutilFileData payload to BaseResponse.
 */
package com.cyrenex.nimbledot2020.http.upload;

import com.cyrenex.nimbledot2020.http.BaseResponse;

public class UploadMutilFileResponse extends BaseResponse {
    private MutilFileData data;

    public MutilFileData getData() {
        return data;
    }

    public void setData(MutilFileData data) {
        this.data = data;
    }

}

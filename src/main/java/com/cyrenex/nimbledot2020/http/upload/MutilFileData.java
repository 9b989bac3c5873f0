/*
 * Serializable holder for a list of file URLs. It has no setter, so the list is filled from
 * outside and is null until then.
 */
package com.cyrenex.nimbledot2020.http.upload;

import java.io.Serializable;
import java.util.List;

/**
 * URLs of the uploaded files, in the order the parts were sent.
 */
public class MutilFileData implements Serializable {
    private List<String> fileUrls;

    public List<String> getFileUrls() {
        return fileUrls;
    }
}

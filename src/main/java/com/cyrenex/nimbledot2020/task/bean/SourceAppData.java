/*
 * Serializable wrapper around a list of SourceAppBean entries; the list stays null, not empty,
 * until setSourceApps is called.
 */
package com.cyrenex.nimbledot2020.task.bean;

import java.io.Serializable;
import java.util.List;

public class SourceAppData implements Serializable {
    private List<SourceAppBean> sourceApps;

    public List<SourceAppBean> getSourceApps() {
        return sourceApps;
    }

    public void setSourceApps(List<SourceAppBean> sourceApps) {
        this.sourceApps = sourceApps;
    }
}

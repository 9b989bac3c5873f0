/*
 * Data holder for the current quiz. It has no setters or constructor arguments, so its fields are
 * filled only by a reflective JSON parser such as Gson. Each field name must therefore match its
 * key in the server's answer. Absent keys leave 0 or null.
 */
package com.cyrenex.nimbledot2020;

/**
 * The current quiz: seconds to the draw, period, draw time, the user's gold and the last drawn
 * number.
 */
public class NumQuizzesBean {
    private long rewardTimeDiff;
    private String version;
    private String rewardTime;
    private int gold;
    private String lastReward;

    public long getRewardTimeDiff() {
        return rewardTimeDiff;
    }

    public String getVersion() {
        return version;
    }

    public String getRewardTime() {
        return rewardTime;
    }

    public int getGold() {
        return gold;
    }

    public String getLastReward() {
        return lastReward;
    }
}

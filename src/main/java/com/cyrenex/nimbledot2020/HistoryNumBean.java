/*
 * Holds two integer counts and a version string, with plain getters and setters and no logic. The
 * @Keep annotation stops code shrinking from removing or renaming the class.
 */
package com.cyrenex.nimbledot2020;

import androidx.annotation.Keep;

@Keep
public class HistoryNumBean {

    private int lotteryNum;
    private int rewardUserNum;
    private String version;

    public int getLotteryNum() {
        return lotteryNum;
    }

    public int getRewardUserNum() {
        return rewardUserNum;
    }

    public String getVersion() {
        return version;
    }

    public void setLotteryNum(int lotteryNum) {
        this.lotteryNum = lotteryNum;
    }

    public void setRewardUserNum(int rewardUserNum) {
        this.rewardUserNum = rewardUserNum;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}

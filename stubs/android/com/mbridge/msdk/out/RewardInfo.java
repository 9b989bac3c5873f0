/* Stand-in for the Mintegral SDK (not served here): what a close reports about the reward alert. */
package com.mbridge.msdk.out;

public class RewardInfo {

    private final int rewardAlertStatus;

    public RewardInfo(int rewardAlertStatus) {
        this.rewardAlertStatus = rewardAlertStatus;
    }

    public int getRewardAlertStatus() {
        return rewardAlertStatus;
    }
}

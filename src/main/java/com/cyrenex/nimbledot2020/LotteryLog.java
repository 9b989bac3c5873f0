/*
 * Serializable holder of three Integer values that stay null until set, with plain accessors.
 */
package com.cyrenex.nimbledot2020;

import java.io.Serializable;

public class LotteryLog implements Serializable {

    private Integer lotteryNum;
    private Integer lotteryNums;
    private Integer totalPoint;

    public Integer getLotteryNum() {
        return lotteryNum;
    }

    public Integer getLotteryNums() {
        return lotteryNums;
    }

    public Integer getTotalPoint() {
        return totalPoint;
    }

    public void setLotteryNum(Integer lotteryNum) {
        this.lotteryNum = lotteryNum;
    }

    public void setLotteryNums(Integer lotteryNums) {
        this.lotteryNums = lotteryNums;
    }

    public void setTotalPoint(Integer totalPoint) {
        this.totalPoint = totalPoint;
    }

    @Override
    public String toString() {
        // Only lotteryNum and totalPoint are printed; lotteryNums is left out, and an unset field
        // prints as null.
        return "{ lotteryNum="+lotteryNum+" totalPoint="+totalPoint+"}";
    }
}

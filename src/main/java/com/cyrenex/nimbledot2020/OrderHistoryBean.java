/*
 * Holds one order from the history response; Gson fills the fields from JSON keys with the same
 * names, and the getters and setters only pass values through.
 */
package com.cyrenex.nimbledot2020;

import java.util.List;

public class OrderHistoryBean {
    /**
     * Handed unchanged to the nested numbers list of its row.
     */
    private List<LotteryLog> lotteryLogs;
    private boolean open;
    private String orderTime;
    /**
     * Boxed, so it stays null when the key is absent, while the primitive winningNumber defaults
     * to 0.
     */
    private Integer orderTotal;
    private String periodical;
    private Integer uid;
    private boolean winning;
    /**
     * Read by the history screen only when winning is true; otherwise -1 is used there instead.
     */
    private int winningNumber;

    public List<LotteryLog> getLotteryLogs() {
        return lotteryLogs;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public Integer getOrderTotal() {
        return orderTotal;
    }

    public String getPeriodical() {
        return periodical;
    }

    public Integer getUid() {
        return uid;
    }

    public int getWinningNumber() {
        return winningNumber;
    }

    public boolean isOpen() {
        return open;
    }

    public boolean isWinning() {
        return winning;
    }

    public void setLotteryLogs(List<LotteryLog> lotteryLogs) {
        this.lotteryLogs = lotteryLogs;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setOrderTotal(Integer orderTotal) {
        this.orderTotal = orderTotal;
    }

    public void setPeriodical(String periodical) {
        this.periodical = periodical;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public void setWinning(boolean winning) {
        this.winning = winning;
    }

    public void setWinningNumber(int winningNumber) {
        this.winningNumber = winningNumber;
    }
}

/*
 * One cart line for a quiz number. The constructor starts it at quantity 1 and cost 10. Nothing
 * here ties totalCost to quantity, so whoever calls one setter must also set the other, for
 * example quantity 3 with totalCost 30.
 */
package com.cyrenex.nimbledot2020;

/**
 * One cart line of the quiz: a number with its quantity and cost. A new line holds one unit at
 * 10 coins.
 */
public class QuizOrderBean {
    private int number;
    private int quantity;
    private int totalCost;

    public QuizOrderBean(int number) {
        this.number = number;
        quantity = 1;
        totalCost = 10;
    }

    public int getNumber() {
        return number;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(int totalCost) {
        this.totalCost = totalCost;
    }
}

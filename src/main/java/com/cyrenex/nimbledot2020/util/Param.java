/*
 * Holds a user id and an optional page number; the one-argument constructor leaves pageNum at 0,
 * and only uid has a getter.
 */
package com.cyrenex.nimbledot2020.util;

public class Param {

    private int uid;          // 用户id
    private int pageNum;      // 当前页码

    public Param(int uid) {
        this.uid = uid;
    }

    public int getUid() {
        return uid;
    }

    public Param(int uid, int pageNum) {
        this.uid = uid;
        this.pageNum = pageNum;
    }
}

/*
 * Mutable bean for the values ParamUtil packs into and parses out of its encrypted text: ids,
 * card, task, email, country, time, device and gift card fields. The six-argument constructor sets
 * the core fields and leaves taskId, device and the gift card fields null; the no-argument
 * constructor, used by decryption, starts every field at zero or null.
 */
package com.cyrenex.nimbledot2020.util;

public class ParamBean {
    private long id;
    private int uid;
    private int cardId;
    private String taskId;
    /**
     * String values must not contain '#' or '==' for ParamUtil's parser to read them back intact.
     */
    private String email;
    private String country;
    private long time;
    private String device;
    /**
     * giftCardId and giftCardCurrency are written by createNewsParam but no branch in
     * decryptNewsParam restores them, so after a round trip they are null.
     */
    private String giftCardId;
    private String giftCardCurrency;

    public ParamBean(long id, int uid, int cardId, String email, String country, long time) {
        this.id = id;
        this.uid = uid;
        this.cardId = cardId;
        this.email = email;
        this.country = country;
        this.time = time;
    }

    public ParamBean() {
    }

    public long getId() {
        return id;
    }

    public int getUid() {
        return uid;
    }

    public int getCardId() {
        return cardId;
    }

    public String getEmail() {
        return email;
    }

    public long getTime() {
        return time;
    }

    public String getCountry() {
        return country;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getGiftCardId() {
        return giftCardId;
    }

    public void setGiftCardId(String giftCardId) {
        this.giftCardId = giftCardId;
    }

    public String getGiftCardCurrency() {
        return giftCardCurrency;
    }

    public void setGiftCardCurrency(String giftCardCurrency) {
        this.giftCardCurrency = giftCardCurrency;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Lists only the six constructor fields; taskId, device and the gift card fields are left out.
     */
    @Override
    public String toString() {
        return "ParamBean{" +
                "id=" + id +
                ", uid=" + uid +
                ", cardId=" + cardId +
                ", email='" + email + '\'' +
                ", country='" + country + '\'' +
                ", time=" + time +
                '}';
    }
}

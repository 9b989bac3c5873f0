/*
 * Read-only pair of strings for one entry in the country list. There are no setters, so both
 * fields stay null until they are filled from outside.
 */
package com.cyrenex.nimbledot2020.login.bean;

/**
 * A country of the login list: decs is the shown text, iso2 the code sent with the login.
 */
public class PhoneLocationBean {
    private String decs;
    private String iso2;

    public String getDecs() {
        return decs;
    }

    public String getIso2() {
        return iso2;
    }
}

/*
 * Singleton that turns the current uid, a page or a submit object into the encrypted string that
 * ApiService sends as "params". The uid is read from preferences on every call, so a later login
 * changes it without any reset.
 */
package com.cyrenex.nimbledot2020.http;

import com.cyrenex.nimbledot2020.MyApplication;
import com.cyrenex.nimbledot2020.task.bean.ETaskSubmitData;
import com.cyrenex.nimbledot2020.task.bean.OtherDaysSubmitData;
import com.cyrenex.nimbledot2020.util.EncryptUtil;
import com.cyrenex.nimbledot2020.util.Param;
import com.cyrenex.nimbledot2020.util.SharePreferenceUtil;

/**
 * The encrypted "params" values of the task requests. The uid is the stored "sp_uid" (-1 when
 * nobody has logged in).
 */
public class RequestParam {

    private static RequestParam instance;

    private RequestParam() {
    }

    public static synchronized RequestParam getInstance() {
        if (instance == null) {
            instance = new RequestParam();
        }
        return instance;
    }

    /**
     * Same key and -1 default as CommonUtil, and the cast likewise assumes an Integer is stored.
     */
    private int getUid() {
        return (int) SharePreferenceUtil.get(MyApplication.getContext(), "sp_uid", -1);
    }

    public String requestParamByUidAndPageNum(int page) {
        return EncryptUtil.encryptParam(new Param(getUid(), page));
    }

    public String requestParamByUid() {
        return EncryptUtil.encryptParam(new Param(getUid()));
    }

    /**
     * The submit object itself is encrypted whole, not wrapped in a Param.
     */
    public String requestConfirmInfoParam(ETaskSubmitData data) {
        return EncryptUtil.encryptAnyParam(data);
    }

    public String requestOtherDayInfoParam(OtherDaysSubmitData data) {
        return EncryptUtil.encryptAnyParam(data);
    }
}

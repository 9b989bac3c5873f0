/*
 * Builds the backend calls of the login, quiz and offer screens on one shared OkHttp client. Every
 * public method fills a parameter map and passes it to post, which encrypts the map into the
 * single form field and copies in the device headers. Nothing goes out until the caller enqueues
 * or executes the returned Call. Calls that need the user send the stored uid, which reads as -1
 * before any login.
 */
package com.cyrenex.nimbledot2020;

import android.content.Context;

import com.cyrenex.nimbledot2020.util.EncryptUtil;
import com.cyrenex.nimbledot2020.util.HeaderUtil;
import com.cyrenex.nimbledot2020.util.SharePreferenceUtil;
import com.cyrenex.nimbledot2020.util.SystemUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * OkHttp calls to the backend (string resource server_base_url). Each is a POST whose form field
 * "params" is the AES-encrypted JSON of its arguments, sent with the device headers of HeaderUtil.
 * The caller enqueues the returned Call.
 */
public class CommonUtil {

    /**
     * One client for all calls, so they share its connection pool: 15 seconds to connect and 30
     * seconds to read.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    // Tour images served by the backend
    public static String AdPosImg = baseUrl() + "tour/ad_position.png";
    public static String AppRankImg = baseUrl() + "tour/app_rank.png";
    public static String AppStoreImg = baseUrl() + "tour/app_store.png";

    /**
     * The value is read from resources on every call, and paths are appended without a separator,
     * so the resource must end with a slash. The static image fields call this when the class
     * loads, so CommonUtil must not be touched before MyApplication.onCreate has stored the
     * context.
     */
    private static String baseUrl() {
        return MyApplication.getContext().getString(R.string.server_base_url);
    }

    /**
     * Only the language part is compared, so zh_CN and zh_TW both answer true, and any other
     * language answers false.
     */
    public static boolean isChineseLang(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return "zh".equals(locale.getLanguage());
    }

    /**
     * The cast assumes the preference holds an Integer, and -1 is returned when no uid has been
     * stored.
     */
    private static int getUid(Context context) {
        return (int) SharePreferenceUtil.get(context, "sp_uid", -1);
    }

    /**
     * The whole map becomes one encrypted string in the "params" form field. Header names and
     * values come from HeaderUtil. The returned Call has not been started.
     */
    private static Call post(Context context, String path, Map<String, Object> params) {
        FormBody body = new FormBody.Builder()
                .add("params", EncryptUtil.encryptAnyParam(params))
                .build();
        Request.Builder builder = new Request.Builder().url(baseUrl() + path).post(body);
        // Request.Builder.header replaces any earlier value under the same name, so each header
        // name is sent once.
        for (Map.Entry<String, String> header : new HeaderUtil().addHeader(context).entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return CLIENT.newCall(builder.build());
    }

    /**
     * Answers 1 with data.user.uid when this device has logged in, 2 with data.url when this
     * version is out of date, else 0.
     */
    public static Call requestCheckUser(Context context) {
        Map<String, Object> params = new HashMap<>();
        params.put("device", SystemUtils.getAdvId(context));
        // VERSION_CODE is the integer build number, so the server compares builds rather than
        // version names.
        params.put("version", BuildConfig.VERSION_CODE);
        return post(context, "user/check", params);
    }

    public static Call requestPhoneLocation(Context context) {
        // Even with no arguments, an empty map is still encrypted and sent as "params".
        return post(context, "user/countries", new HashMap<String, Object>());
    }

    /**
     * pwd is the MD5 of the typed password. The device id is sent so that the user check knows
     * this device afterwards.
     */
    public static Call requestLogin(String country, String phoneNumber, String pwd) {
        // There is no Context parameter, so the application context supplies the device id, the
        // headers and the base URL.
        Context context = MyApplication.getContext();
        Map<String, Object> params = new HashMap<>();
        params.put("country", country);
        params.put("phone", phoneNumber);
        params.put("pwd", pwd);
        params.put("device", SystemUtils.getAdvId(context));
        return post(context, "user/login", params);
    }

    /**
     * Shared by every endpoint whose only argument is the current uid.
     */
    private static Call postUid(Context context, String path) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", getUid(context));
        return post(context, path, params);
    }

    public static Call getQuizDetail(Context context) {
        return postUid(context, "quiz/detail");
    }

    /**
     * orderJson maps each number to its quantity, e.g. {"7":2,"12":1}.
     */
    public static Call uploadQuizOrder(Context context, String orderJson) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", getUid(context));
        params.put("order", orderJson);
        return post(context, "quiz/order", params);
    }

    public static Call getHistoryOrder(Context context) {
        return postUid(context, "quiz/orders");
    }

    public static Call getHistoryNums() {
        // Unlike its neighbours this takes no Context and uses the application context instead.
        return postUid(MyApplication.getContext(), "quiz/draws");
    }

    public static Call getOfferRecords(Context context) {
        return postUid(context, "task/offerRecords");
    }
}

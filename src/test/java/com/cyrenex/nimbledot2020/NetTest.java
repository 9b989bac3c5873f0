/*
 * Robolectric tests that run the app's network clients, the CommonUtil calls and the HttpManager
 * ApiService, against a StubServer that is started on its default port before each test and
 * stopped after it. setUp stores a login as uid 1 and builds the headers once, and uid() switches
 * the stored user between calls. Raw calls run synchronously and are parsed with Gson's
 * JsonParser. rx() subscribes the way screens do and waits for BaseObserver, so the tests cover
 * both the server's rules and the client's error toasts.
 */
package com.cyrenex.nimbledot2020;

import static com.cyrenex.nimbledot2020.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyrenex.nimbledot2020.http.ApiService;
import com.cyrenex.nimbledot2020.http.BaseObserver;
import com.cyrenex.nimbledot2020.http.BaseResponse;
import com.cyrenex.nimbledot2020.http.HttpManager;
import com.cyrenex.nimbledot2020.http.RequestParam;
import com.cyrenex.nimbledot2020.login.bean.PhoneLocationBean;
import com.cyrenex.nimbledot2020.server.Backend;
import com.cyrenex.nimbledot2020.server.StubServer;
import com.cyrenex.nimbledot2020.task.bean.ETaskAuditRecordData;
import com.cyrenex.nimbledot2020.task.bean.ETaskSubmitData;
import com.cyrenex.nimbledot2020.task.bean.OtherDaysSubmitData;
import com.cyrenex.nimbledot2020.util.HeaderUtil;
import com.cyrenex.nimbledot2020.util.MD5Utils;
import com.cyrenex.nimbledot2020.util.SharePreferenceUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import retrofit2.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The client calls (CommonUtil, HttpManager + BaseObserver) against the stand-in server, its rules, and the error toasts. */
@RunWith(RobolectricTestRunner.class)
public class NetTest {

    private StubServer server;
    private Context ctx;
    private ApiService api;
    /**
     * Headers from addSiDanHeader, reused by every ApiService call in a test.
     */
    private Map<String, String> h;
    private final RequestParam rp = RequestParam.getInstance();

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        server.start(StubServer.DEFAULT_PORT);
        ctx = RuntimeEnvironment.getApplication();
        api = HttpManager.getInstance().getApi();
        h = new HeaderUtil().addSiDanHeader(ctx);
        uid(1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The clients read these stored values when they build requests, so calling this between
     * requests switches user; uid 99 is unknown to the server and gets 401.
     */
    private void uid(int uid) {
        SharePreferenceUtil.put(ctx, "sp_is_login", true);
        SharePreferenceUtil.put(ctx, "sp_uid", uid);
    }

    private static JsonObject json(Call call) throws IOException {
        // Runs the call synchronously and closes the response; the whole body must be one JSON
        // object.
        try (okhttp3.Response r = call.execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        }
    }

    private static int code(Call call) throws IOException {
        // The tests expect 1 for success, 0 for a refusal, 401 for an unknown uid, and 2 or 3 for
        // the cases shown below.
        return json(call).get("code").getAsInt();
    }

    /** A data field that the server sends as a JSON string, parsed. */
    private static JsonArray list(Call call, String field) throws IOException {
        return JsonParser.parseString(json(call).getAsJsonObject("data").get(field).getAsString()).getAsJsonArray();
    }

    private NumQuizzesBean detail() throws IOException {
        // The quiz detail's bean also arrives as a JSON string inside data, so it is parsed twice
        // before Gson maps it to NumQuizzesBean.
        return new Gson().fromJson(json(CommonUtil.getQuizDetail(ctx)).getAsJsonObject("data").get("bean").getAsString(), NumQuizzesBean.class);
    }

    /** As the screens subscribe (io thread, answer on the main thread) through BaseObserver: the body, or null when it did not reach onResult. */
    private <T extends BaseResponse> T rx(Observable<Response<T>> call) {
        // One-element arrays let the anonymous observer set values that the polling lambda and the
        // return statement can read, since captured locals must be effectively final.
        final Object[] body = new Object[1];
        final boolean[] done = new boolean[1];
        call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<T>() {
            @Override
            public void handleErrorCode(int code, String message) {
                // The base handler runs first, so its usual error handling, including the toast
                // that errorsShowExceptionUtilsMessage reads, still happens.
                super.handleErrorCode(code, message);
                done[0] = true;
            }

            @Override
            protected void onFailed() {
                done[0] = true;
            }

            @Override
            protected void onResult(int code, String message, Response<T> response) {
                body[0] = response.body();
                done[0] = true;
            }
        });
        // Waits until any of the three callbacks fires; the body stays null unless onResult ran.
        waitFor(() -> done[0]);
        return (T) body[0];
    }

    private static ETaskSubmitData submitData(String url) {
        // Every image field and the app icon get the same URL, under source app 101 and uid 1.
        ETaskSubmitData d = new ETaskSubmitData();
        d.setUid(1);
        d.setSourceAppId("101");
        d.setAdImg(url);
        d.setAppStoreImg(url);
        d.setLvImages(url);
        d.getAppInfo().setAppName("Game");
        d.getAppInfo().setAppIcon(url);
        return d;
    }

    private ETaskAuditRecordData records(int page) {
        // Blocking call for one page of uid 1's task records, used to check paging.
        return api.requestTaskRecord(rp.requestParamByUidAndPageNum(page), h).blockingFirst().body().getData();
    }

    @Test
    public void checkCountriesLogin() throws Exception {
        SharePreferenceUtil.put(ctx, "PREF_GOOLEID_KEY", "gaid-1");
        // With an advertising id stored and the server on the current version, the check answers
        // 0.
        assertEquals(0, code(CommonUtil.requestCheckUser(ctx)));
        // A newer server version gives code 2 and a URL ending in this package name; the version
        // is set back afterwards so later checks do not answer 2.
        server.backend().latestVersion = BuildConfig.VERSION_CODE + 1;
        JsonObject update = json(CommonUtil.requestCheckUser(ctx));
        assertEquals(2, update.get("code").getAsInt());
        assertTrue(update.getAsJsonObject("data").get("url").getAsString().endsWith("=" + ctx.getPackageName()));
        server.backend().latestVersion = BuildConfig.VERSION_CODE;
        // The country list is another double-encoded field, and TW comes first.
        List<PhoneLocationBean> countries = new Gson().fromJson(list(CommonUtil.requestPhoneLocation(ctx), "country"),
                new TypeToken<List<PhoneLocationBean>>() {}.getType());
        assertEquals("TW", countries.get(0).getIso2());
        // A login with this phone number and the encrypt32 form of 123456 returns uid 1, and the
        // user check then answers 1 with that user.
        JsonObject login = json(CommonUtil.requestLogin("TW", "0912345678", MD5Utils.encrypt32("123456")));
        assertEquals(1, login.getAsJsonObject("data").getAsJsonObject("user").get("uid").getAsInt());
        JsonObject check = json(CommonUtil.requestCheckUser(ctx));
        assertEquals(1, check.get("code").getAsInt());
        assertEquals(1, check.getAsJsonObject("data").getAsJsonObject("user").get("uid").getAsInt());
    }

    @Test
    public void quizCalls() throws Exception {
        NumQuizzesBean q = detail();
        // The server starts with 1000 gold, period 1001, a last reward of 7, and a time to the
        // draw above 50*60.
        assertEquals(1000, q.getGold());
        assertEquals("1001", q.getVersion());
        assertEquals("7", q.getLastReward());
        assertTrue(q.getRewardTimeDiff() > 50 * 60);
        // An order maps each number to a count: {"7":2,"12":1} buys three entries and gold drops
        // from 1000 to 970, so each entry costs 10.
        assertEquals(1, code(CommonUtil.uploadQuizOrder(ctx, "{\"7\":2,\"12\":1}")));
        assertEquals(970, detail().getGold());
        // The newest order totals 30 and logs one line for each number ordered.
        JsonObject order = list(CommonUtil.getHistoryOrder(ctx), "history").get(0).getAsJsonObject();
        assertEquals(30, order.get("orderTotal").getAsInt());
        assertEquals(2, order.getAsJsonArray("lotteryLogs").size());
        // The draw history starts with period 1000, the one before the current period.
        assertEquals("1000", list(CommonUtil.getHistoryNums(), "history").get(0).getAsJsonObject().get("version").getAsString());
    }

    @Test
    public void taskCalls() throws Exception {
        // rx covers BaseObserver's success path for the task endpoints.
        assertEquals("101", rx(api.requestSourceApp(new HeaderUtil().addHeader(ctx))).getData().getSourceApps().get(0).getAppId());
        // Uploads a three-byte file and fetches the returned URL, proving the server serves back
        // exactly the stored bytes.
        File png = File.createTempFile("level", ".png");
        Files.write(png.toPath(), new byte[]{1, 2, 3});
        List<MultipartBody.Part> parts = Collections.singletonList(MultipartBody.Part.createFormData("files", png.getName(),
                RequestBody.create(MediaType.parse("multipart/form-data"), png)));
        String url = rx(api.uploadFiles(parts)).getData().getFileUrls().get(0);
        OkHttpClient http = new OkHttpClient();
        try (okhttp3.Response r = http.newCall(new Request.Builder().url(url).build()).execute()) {
            assertArrayEquals(new byte[]{1, 2, 3}, r.body().bytes());
        }
        // The ad image URL is served as PNG.
        try (okhttp3.Response r = http.newCall(new Request.Builder().url(CommonUtil.AdPosImg).build()).execute()) {
            assertEquals("image/png", r.header("Content-Type"));
        }
        // Confirm info echoes the submitted app name.
        assertEquals("Game", rx(api.requestConfirmInfo(rp.requestConfirmInfoParam(submitData(url)), h)).getData().getAppInfo().getAppName());
        OtherDaysSubmitData o = new OtherDaysSubmitData();
        o.setUid(1);
        // The first uploaded task's app id ties the other-day submission to that app, and its
        // level images come back unchanged.
        o.setExtraId(rx(api.requestUploadedAppList(rp.requestParamByUid(), h)).getData().getTasks().get(0).getAppId());
        o.setLvImages(url);
        assertEquals(url, rx(api.requestOtherDayConfirmInfo(rp.requestOtherDayInfoParam(o), h)).getData().getLvImages());
        // Task records, old task records and offer records are separate endpoints, each with its
        // own data on the server.
        assertEquals(2, rx(api.requestTaskRecord(rp.requestParamByUidAndPageNum(1), h)).getData().geteTaskLog().get(0).getHistories().size());
        assertEquals("Lucky Farm", rx(api.requestOldTaskRecord(rp.requestParamByUidAndPageNum(1), h)).getData().geteTaskLog().get(0).getAppName());
        assertEquals(2, list(CommonUtil.getOfferRecords(ctx), "taskLog").get(0).getAsJsonObject().getAsJsonArray("children").size());
    }

    @Test
    public void goldCutOffAndDraw() throws Exception {
        // One entry for each number from 1 to 49 is 49 entries; at 10 each that costs 490 of uid
        // 1's gold.
        StringBuilder all = new StringBuilder("{\"1\":1");
        for (int n = 2; n <= 49; n++) all.append(",\"").append(n).append("\":1");
        assertEquals(1, code(CommonUtil.uploadQuizOrder(ctx, all + "}")));
        uid(2); // 20 gold
        // Three entries cost 30, more than uid 2's 20, so the server answers 2.
        assertEquals(2, code(CommonUtil.uploadQuizOrder(ctx, "{\"7\":3}")));
        Backend b = server.backend();
        synchronized (b) {
            // With nine minutes left before the draw, orders are cut off and the server answers 3.
            b.drawTime = System.currentTimeMillis() + 9 * 60 * 1000;
        }
        assertEquals(3, code(CommonUtil.uploadQuizOrder(ctx, "{\"7\":1}")));
        synchronized (b) {
            // A draw time just passed makes the next order trigger the draw.
            b.drawTime = System.currentTimeMillis() - 1;
        }
        // this request first draws period 1001, where uid 1 holds every number, then orders in 1002
        assertEquals(1, code(CommonUtil.uploadQuizOrder(ctx, "{\"7\":2}")));
        // uid 2's two entries in period 1002 spent its 20 gold, leaving 0.
        assertEquals(0, detail().getGold());
        JsonObject draw = list(CommonUtil.getHistoryNums(), "history").get(0).getAsJsonObject();
        assertEquals("1001", draw.get("version").getAsString());
        // Only uid 1 held every number in 1001, so there is exactly one winner, and uid 1's newest
        // order is open, winning and carries the drawn number.
        assertEquals(1, draw.get("rewardUserNum").getAsInt());
        uid(1);
        JsonObject order = list(CommonUtil.getHistoryOrder(ctx), "history").get(0).getAsJsonObject();
        assertTrue(order.get("open").getAsBoolean() && order.get("winning").getAsBoolean());
        assertEquals(draw.get("lotteryNum"), order.get("winningNumber"));
        // After the draw the current period is 1002.
        assertEquals("1002", detail().getVersion());
    }

    @Test
    public void pagingEndsWithNextPageZero() {
        // Eleven submissions at ten records a page: page 1 holds 10 and points to page 2, and page
        // 2 holds the last one with nextPage 0 marking the end.
        for (int i = 0; i < 11; i++) {
            assertEquals(1, api.requestConfirmInfo(rp.requestConfirmInfoParam(submitData("u")), h).blockingFirst().body().getCode());
        }
        assertEquals(10, records(1).geteTaskLog().size());
        assertEquals(2, records(1).getNextPage());
        assertEquals(1, records(2).geteTaskLog().size());
        assertEquals(0, records(2).getNextPage());
    }

    @Test
    public void refusals() throws Exception {
        // Each of these answers 0: a wrong password, an order that is not JSON, a number outside 1
        // to 49, and an other-day submission for an unknown app id.
        assertEquals(0, code(CommonUtil.requestLogin("TW", "0912345678", MD5Utils.encrypt32("12345"))));
        assertEquals(0, code(CommonUtil.uploadQuizOrder(ctx, "7x2")));
        assertEquals(0, code(CommonUtil.uploadQuizOrder(ctx, "{\"50\":1}")));
        OtherDaysSubmitData o = new OtherDaysSubmitData();
        o.setUid(1);
        o.setExtraId("999");
        o.setLvImages("u");
        assertEquals(0, api.requestOtherDayConfirmInfo(rp.requestOtherDayInfoParam(o), h).blockingFirst().body().getCode());
        // None of the refused orders charged gold.
        assertEquals(1000, detail().getGold());
        // An unknown uid gets 401 from both the CommonUtil and the ApiService clients.
        uid(99);
        assertEquals(401, code(CommonUtil.getQuizDetail(ctx)));
        assertEquals(401, api.requestUploadedAppList(rp.requestParamByUid(), h).blockingFirst().body().getCode());
    }

    @Test
    public void errorsShowExceptionUtilsMessage() {
        // server error code: the server's message
        ETaskSubmitData d = submitData("u");
        // Source app "0" is refused with an error code, so rx returns null and the toast shows the
        // server's message.
        d.setSourceAppId("0");
        assertNull(rx(api.requestConfirmInfo(rp.requestConfirmInfoParam(d), h)));
        assertEquals("Missing source app", ShadowToast.getTextOfLatestToast());
        // HTTP error (400 for params that are not encrypted)
        assertNull(rx(api.requestTaskRecord("plain", h)));
        assertEquals(ctx.getString(R.string.common_response_failed), ShadowToast.getTextOfLatestToast());
        // network failure
        server.stop();
        // With the server stopped the connection fails, onResult never runs, and the
        // connection-failed string is shown.
        assertNull(rx(api.requestUploadedAppList(rp.requestParamByUid(), h)));
        assertEquals(ctx.getString(R.string.common_connection_failed), ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Drives the task screens by taps against a StubServer, logged in as uid 1 through
 * SharedPreferences. Tasks are inserted by calling Backend's private firstDay through reflection.
 * Helpers tap views and idle, collect text trees, answer the image picker with a small PNG,
 * confirm submits, and wait for popups, result dialogs and refreshes. Several tests stop the
 * server part-way, and a new empty one is started afterwards. Outcomes are read from toasts,
 * dialog text, list contents and the server's private files map.
 */
package com.cyrenex.nimbledot2020.sidan;

import static com.cyrenex.nimbledot2020.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrenex.nimbledot2020.CommonUtil;
import com.cyrenex.nimbledot2020.R;
import com.cyrenex.nimbledot2020.base.WebViewActivity;
import com.cyrenex.nimbledot2020.server.Backend;
import com.cyrenex.nimbledot2020.server.StubServer;
import com.cyrenex.nimbledot2020.task.activity.TaskRecordActivity;
import com.cyrenex.nimbledot2020.util.SharePreferenceUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sun.net.httpserver.HttpServer;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The task screens driven by taps against the stand-in server, logged in as uid 1. */
@RunWith(RobolectricTestRunner.class)
public class TasksTest {

    /**
     * The toast text each successful upload shows; pick returns the latest toast so it can be
     * compared with this.
     */
    private static final String UPLOADED = "上傳成功";
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        startServer();
        SharePreferenceUtil.put(app, "sp_is_login", true);
        // Written before any screen starts, so each screen runs as logged in with uid 1.
        SharePreferenceUtil.put(app, "sp_uid", 1);
    }

    private void startServer() throws Exception {
        server = new StubServer();
        // A new StubServer each time, so one started after a stop holds no earlier tasks or files.
        server.start(StubServer.DEFAULT_PORT);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** n first-day tasks of uid 1, put straight into the server. */
    private void seedTasks(int n) throws Exception {
        // firstDay is private, so reflection inserts tasks without going through the screens.
        // JsonParser.parseString is lenient and accepts the unquoted keys and single quotes below.
        Method firstDay = Backend.class.getDeclaredMethod("firstDay", JsonObject.class);
        firstDay.setAccessible(true);
        for (int i = 1; i <= n; i++) {
            // Each task's app is named "App i", so rows can be told apart: seedTasks(2) gives App
            // 1 and App 2.
            firstDay.invoke(server.backend(), JsonParser.parseString("{uid:1,sourceAppId:'101',adImg:'a',"
                    + "appStoreImg:'s',lvImages:'l',appInfo:{appName:'App " + i + "',appIcon:'i'}}"));
        }
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every text under root, each followed by "|". */
    private static String texts(View root) {
        // A TextView returns its text plus "|", so "App 1|" matches a view tree whose only text is
        // "App 1". A view that is neither a TextView nor a ViewGroup adds nothing.
        if (root instanceof TextView) return ((TextView) root).getText() + "|";
        StringBuilder s = new StringBuilder();
        // Recurses through ViewGroup children in order, so the texts appear in layout order.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            s.append(texts(((ViewGroup) root).getChildAt(i)));
        }
        return s.toString();
    }

    /** Taps the button, then OK in the confirm dialog; returns the latest toast. */
    private static String confirm(Activity a) {
        click(a.findViewById(R.id.upload_images_btn));
        // Tapping OK in the confirm dialog runs the screen's checks or the submit; the latest
        // toast reports whichever one answered.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_btn));
        return ShadowToast.getTextOfLatestToast();
    }

    /** Submit with the server down fails its upload; the server then comes back, empty. */
    private void failSubmit(Activity a) throws Exception {
        server.stop();
        // Counted before the attempt, so the wait below ends only on a toast from this submit.
        int shown = ShadowToast.shownToastCount();
        confirm(a);
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        assertEquals(app.getString(R.string.task_upload_failed), ShadowToast.getTextOfLatestToast());
        // The new server is empty, so files counted after the retry come from the retry alone.
        startServer();
    }

    /** The files the server has been sent, each upload once. */
    private Map<?, ?> serverFiles() throws Exception {
        // files is private to StubServer, so it is read through reflection.
        Field files = StubServer.class.getDeclaredField("files");
        files.setAccessible(true);
        return (Map<?, ?>) files.get(server);
    }

    /** Taps the image and answers the picker with a PNG; with upload, returns the toast of the upload. */
    private String pick(Activity a, int id, boolean upload) throws Exception {
        File png = new File(app.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 30×30 ARGB bitmap compressed to PNG, so the picked file is a real image.
            Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        int shown = ShadowToast.shownToastCount();
        while (shadowOf(a).getNextStartedActivityForResult() != null) ;
        // The picker ignores a tap within 800 ms of the last one (by the clock that tests advance).
        waitFor(() -> {
            // Advancing the clock by 1 s before each tap keeps the picker's 800 ms guard from
            // rejecting it. The loop repeats until a start-for-result is recorded.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            click(a.findViewById(id));
            // peek leaves the intent in place, so it can be consumed below for receiveResult.
            return shadowOf(a).peekNextStartedActivityForResult() != null;
        });
        LocalMedia media = new LocalMedia();
        media.setPath(png.getPath());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        // Delivers RESULT_OK with the picked media to the screen's onActivityResult, as if the
        // user had chosen the file.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(picked));
        // Without upload this returns at once, and the toast returned may be an older one.
        waitFor(() -> !upload || ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The popup's list, once shown. */
    private RecyclerView popupList() {
        PopupWindow[] w = new PopupWindow[1];
        // A one-element array lets the lambda hand the popup out.
        waitFor(() -> (w[0] = shadowOf(app).getLatestPopupWindow()) != null && w[0].isShowing());
        return w[0].getContentView().findViewById(R.id.mSourceAppRv);
    }

    /** Waits for the result dialog, checks its words, and taps OK, which closes the screen. */
    private void result(Activity a, String content) {
        // The pipes make the title and content each match a whole text view, not part of a longer
        // text.
        String words = "|" + app.getString(R.string.success_title) + "|" + content + "|";
        // The submit answer is asynchronous, so this polls until the dialog shows the expected
        // words.
        waitFor(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(words));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_btn));
        assertTrue(a.isFinishing());
    }

    /** Starts the record screen and waits until its refresh has ended (the spinner stops 1 s after the answer). */
    private RecyclerView records(boolean old) {
        // TaskRecordActivity.open builds the intent, with old choosing between the two record
        // kinds.
        Activity a = start(TaskRecordActivity.class, TaskRecordActivity.open(app, old));
        refreshed(a);
        assertEquals(app.getString(old ? R.string.task_audit_old_record : R.string.task_audit_record),
                ((Toolbar) a.findViewById(R.id.toolbar)).getTitle());
        return a.findViewById(R.id.record_recycler_view);
    }

    private static void refreshed(Activity a) {
        SmartRefreshLayout layout = a.findViewById(R.id.record_refresh_layout);
        waitFor(() -> {
            // Each poll advances the clock by 100 ms, so the delayed end of the refresh happens
            // while waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !layout.isRefreshing();
        });
    }

    @Test
    public void menuOpensItsFourScreens() {
        SiDanActivity a = start(SiDanActivity.class, null);
        int[] buttons = {R.id.first_day_btn, R.id.other_days_btn, R.id.record_btn, R.id.old_record_btn};
        Class<?>[] screens = {FirstDayActivity.class, OtherDaysActivity.class, TaskRecordActivity.class, TaskRecordActivity.class};
        for (int i = 0; i < 4; i++) {
            click(a.findViewById(buttons[i]));
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Only the fourth button, old records, carries isOldPlatform true.
            assertEquals(i == 3, next.getBooleanExtra("isOldPlatform", false));
        }
    }

    @Test
    public void firstDaySubmitsAfterItsChecks() throws Exception {
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        game.applicationInfo.nonLocalizedLabel = "Example Game";
        // Installed so "Example Game" appears in the installed-app popup.
        shadowOf(app.getPackageManager()).installPackage(game);

        FirstDayActivity a = start(FirstDayActivity.class, null);
        Spinner source = a.findViewById(R.id.source_spinner);
        // The spinner is filled from the server with four entries, and position 2 is YouTube.
        waitFor(() -> source.getCount() == 4);
        assertEquals("YouTube", source.getItemAtPosition(2));
        // Each confirm made before a field is filled shows that field's toast. The order is
        // source, ad screenshot, installed app, store screenshot, then level screenshot.
        assertEquals("請選擇廣告所在軟體", confirm(a));
        source.setSelection(2);
        assertEquals("請選擇廣告位置截圖", confirm(a));
        assertEquals(UPLOADED, pick(a, R.id.image_ad, true));
        assertEquals("請選擇安裝的軟體", confirm(a));

        click(a.findViewById(R.id.target_app_tv));
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertEquals(storage[0], shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // Request code 2 with -1 (PERMISSION_DENIED) only shows a toast. After a real grant, the
        // result with 0 (PERMISSION_GRANTED) opens the app popup.
        a.onRequestPermissionsResult(2, storage, new int[]{-1});
        assertEquals("請授權訪問手機存儲", ShadowToast.getTextOfLatestToast());
        shadowOf(app).grantPermissions(storage);
        a.onRequestPermissionsResult(2, storage, new int[]{0});
        RecyclerView apps = popupList();
        int shown = ShadowToast.shownToastCount();
        // Clicks the row whose only text is the game's label; that choice is uploaded, and the
        // upload toast follows.
        for (int i = 0; i < apps.getChildCount(); i++) {
            if (texts(apps.getChildAt(i)).equals("Example Game|")) click(apps.getChildAt(i));
        }
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        assertEquals(UPLOADED, ShadowToast.getTextOfLatestToast());
        assertEquals("Example Game|", texts(a.findViewById(R.id.target_app_tv)));

        assertEquals("請選擇Google play商店截圖", confirm(a));
        assertEquals(UPLOADED, pick(a, R.id.image_google_play, true));
        assertEquals("請選擇軟體等級截圖", confirm(a));
        // Level screenshots do not wait for a toast; the submit sends them.
        pick(a, R.id.target_image1, false);
        pick(a, R.id.target_image3, false);
        // The first submit fails with the server down, and the retry on the new server succeeds.
        failSubmit(a);
        confirm(a);
        result(a, "Submitted, the task is in review");
        // The retry sent the two picked level screenshots, once each.
        assertEquals(2, serverFiles().size());
    }

    @Test
    public void firstDayUploadFailureToastsAndLeavesTheCheck() throws Exception {
        FirstDayActivity a = start(FirstDayActivity.class, null);
        Spinner source = a.findViewById(R.id.source_spinner);
        waitFor(() -> source.getCount() == 4);
        source.setSelection(1);
        // Stopped before the pick, so the ad screenshot's upload fails.
        server.stop();
        assertEquals(app.getString(R.string.task_upload_failed), pick(a, R.id.image_ad, true));
        // A failed upload leaves the ad screenshot check unmet.
        assertEquals("請選擇廣告位置截圖", confirm(a));
        startServer();
        assertEquals(UPLOADED, pick(a, R.id.image_ad, true));
        assertEquals("請選擇安裝的軟體", confirm(a));
        // The retry sent the new screenshot alone.
        assertEquals(1, serverFiles().size());
    }

    @Test
    public void otherDaysSubmitsForAnUploadedApp() throws Exception {
        // With no tasks seeded, the app list is empty and tapping the app row shows the no-data
        // toast.
        OtherDaysActivity none = start(OtherDaysActivity.class, null);
        // Waits for the loading dialog of the initial request to close.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(none.findViewById(R.id.target_app_tv));
        assertEquals(app.getString(R.string.common_no_data_toast), ShadowToast.getTextOfLatestToast());

        seedTasks(1);
        OtherDaysActivity a = start(OtherDaysActivity.class, null);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("請選擇軟體", confirm(a));
        click(a.findViewById(R.id.target_app_tv));
        RecyclerView apps = popupList();
        assertEquals("App 1|", texts(apps));
        click(apps.getChildAt(0));
        assertEquals("App 1|", texts(a.findViewById(R.id.target_app_tv)));
        assertEquals("請選擇軟體等級截圖", confirm(a));
        pick(a, R.id.target_image1, false);
        pick(a, R.id.target_image2, false);
        pick(a, R.id.target_image3, false);
        failSubmit(a);
        // failSubmit left an empty server, so the task is seeded again and gets the same id as
        // before.
        seedTasks(1); // the same task id on the new server
        confirm(a);
        result(a, "Submitted, day 2 is in review");
        // The retry sent the three picked level screenshots, once each.
        assertEquals(3, serverFiles().size());
    }

    /** Other days with App 1 chosen and one level screenshot picked. */
    private OtherDaysActivity otherDaysReady(ActivityController<OtherDaysActivity> c) throws Exception {
        // Each call seeds one task; the server is fresh per test, so the popup holds App 1 at row
        // 0.
        seedTasks(1);
        OtherDaysActivity a = c.setup().get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(a.findViewById(R.id.target_app_tv));
        click(popupList().getChildAt(0));
        pick(a, R.id.target_image1, false);
        return a;
    }

    @Test
    public void uploadAnsweredWithoutUrlsFreesTheScreen() throws Exception {
        OtherDaysActivity other = otherDaysReady(Robolectric.buildActivity(OtherDaysActivity.class));
        FirstDayActivity first = start(FirstDayActivity.class, null);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        server.stop();
        String[] answer = {"{\"code\":1,\"msg\":\"ok\"}"};
        // Bound to the same port the StubServer used, so the screens reach this server without any
        // change.
        HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", StubServer.DEFAULT_PORT), 0);
        plain.createContext("/", ex -> {
            // Reads answer[0] on each request, so the body can be changed between the two
            // requests.
            byte[] body = answer[0].getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        plain.start();
        try {
            // The upload is answered with no data field at all; the loading dialog must still
            // close.
            pick(first, R.id.image_ad, false); // no data
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            // The submit's upload is now answered with an empty fileUrls list, and its loading
            // dialog must close too.
            answer[0] = "{\"code\":1,\"msg\":\"ok\",\"data\":{\"fileUrls\":[]}}";
            confirm(other);
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // stop(0) closes at once, freeing the port for startServer.
            plain.stop(0);
            startServer();
        }
    }

    @Test
    public void leavingDuringAnUploadDropsItsAnswer() throws Exception {
        ActivityController<OtherDaysActivity> c = Robolectric.buildActivity(OtherDaysActivity.class);
        OtherDaysActivity a = otherDaysReady(c);
        click(a.findViewById(R.id.upload_images_btn));
        // Clicked without idling, so the upload has started but its answer has not been handled.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_btn).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        // The screen is destroyed while the request is still in flight.
        c.pause().stop().destroy();
        List<Throwable> errors = new ArrayList<>(); // what an observer throws ends up here
        // RxJava passes errors it cannot deliver to this handler; collecting them lets the test
        // assert that there are none.
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            for (int i = 0; i < 20; i++) { // the upload and the submit would answer by now
                // Real sleeps give the network time to answer, and idling delivers those answers
                // on the main looper.
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            // Reset in finally, so later tests keep RxJava's default handler.
            RxJavaPlugins.reset();
        }
        // An empty list prints as "[]".
        assertEquals("[]", errors.toString());
        assertFalse(loading.isShowing());
    }

    @Test
    public void auditRecordsPageExpandAndOldPlatform() throws Exception {
        // With no tasks, the list shows a single no-data text.
        assertEquals(app.getString(R.string.task_no_data) + "|", texts(records(false)));

        seedTasks(11);
        RecyclerView list = records(false);
        // Eleven tasks with a page of 10 show 10 rows; scrolling to the end loads the eleventh.
        assertEquals(10, list.getAdapter().getItemCount());
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        // Scrolling up and down again at the end, with no more data, must not add rows.
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        Thread.sleep(500); // no more data: no request, so nothing comes
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(11, list.getAdapter().getItemCount());

        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping a row inserts a detail row below it (11 becomes 12), which shows "In review";
        // tapping again removes it.
        click(list.getChildAt(0));
        assertEquals(12, list.getAdapter().getItemCount());
        assertTrue(texts(list.getChildAt(1)).contains("|In review|"));
        click(list.getChildAt(0));
        assertEquals(11, list.getAdapter().getItemCount());
        ((SmartRefreshLayout) list.getParent()).autoRefresh();
        refreshed((Activity) list.getContext());
        assertEquals(10, list.getAdapter().getItemCount());

        RecyclerView old = records(true);
        // The old-platform records start with "Lucky Farm", and that record's detail shows
        // "Passed".
        assertTrue(texts(old).startsWith("Lucky Farm|"));
        click(old.getChildAt(0));
        assertTrue(texts(old.getChildAt(1)).contains("|Passed|"));
    }

    @Test
    public void offerRecordsListOrNoData() throws Exception {
        OfferRecordActivity empty = start(OfferRecordActivity.class, null);
        // With no records, the not-available text becomes visible.
        waitFor(() -> empty.findViewById(R.id.not_available_text).getVisibility() == View.VISIBLE);

        seedTasks(2);
        OfferRecordActivity a = start(OfferRecordActivity.class, null);
        RecyclerView list = a.findViewById(R.id.recyclerview);
        waitFor(() -> list.getChildCount() == 2);
        // The second row is App 2, still in review, and the not-available text is hidden.
        assertTrue(texts(list.getChildAt(1)).startsWith("App 2|In review|"));
        assertEquals(View.GONE, a.findViewById(R.id.not_available_text).getVisibility());
    }

    @Test
    public void toursOpenTheServersImagesAndTourActivityShowsEachType() throws Exception {
        FirstDayActivity first = start(FirstDayActivity.class, null);
        OtherDaysActivity other = start(OtherDaysActivity.class, null);
        // Each row holds the screen, the tour view's id and the CommonUtil URL that view must
        // open.
        Object[][] links = {{first, R.id.ad_tour, CommonUtil.AdPosImg}, {first, R.id.whole_tour, CommonUtil.AppRankImg},
                {first, R.id.play_store_tour, CommonUtil.AppStoreImg}, {other, R.id.whole_tour, CommonUtil.AppRankImg}};
        for (Object[] link : links) {
            Activity a = (Activity) link[0];
            click(a.findViewById((int) link[1]));
            // Starts WebViewActivity from the intent the click produced; its WebView must have
            // loaded exactly the expected URL.
            WebViewActivity web = start(WebViewActivity.class, shadowOf(a).getNextStartedActivity());
            assertEquals(link[2], shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
            try (InputStream in = new URL((String) link[2]).openStream()) {
                // 0x89 is the first byte of the PNG signature, so the URL serves a PNG image.
                assertEquals(0x89, in.read()); // a PNG
            }
        }
        int[] images = {R.drawable.game_level_tour, R.drawable.ad_image_tour, R.drawable.whole_page_tour};
        for (int type = 1; type <= 3; type++) {
            // Types 1 to 3 map, in array order, to the level, ad and whole-page tour drawables.
            ImageView image = start(TourActivity.class, TourActivity.makeIntent(app, type)).findViewById(R.id.tour_image);
            assertEquals(images[type - 1], shadowOf(image.getDrawable()).getCreatedFromResId());
        }
    }
}

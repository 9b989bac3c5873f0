/*
 * Robolectric tests that run AndroidLauncher through its lifecycle and check what it shows and
 * does: the privacy dialog and the view stack it unlocks, the game-service, share, rate and toast
 * methods, the task-entry image and its click, the startup user check against StubServer, and the
 * phone-permission request. Each test writes the flags it needs through SharePreferenceUtil before
 * start(), because the launcher reads them while it is created. Robolectric gives every test a
 * fresh application, so the flags do not carry over from one test to the next.
 */
package com.cyrenex.nimbledot2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyrenex.nimbledot2020.bannerview.BannerView;
import com.cyrenex.nimbledot2020.login.activity.LoginActivity;
import com.cyrenex.nimbledot2020.privacy.PrivacyPolicyView;
import com.cyrenex.nimbledot2020.server.StubServer;
import com.cyrenex.nimbledot2020.util.MD5Utils;
import com.cyrenex.nimbledot2020.util.SharePreferenceUtil;
import com.cyrenex.nimbledot2020.widget.luckydraw.LuckyDrawView;
import com.google.android.gms.games.Games;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** AndroidLauncher: privacy gate, host services, task entry, user check and phone permission. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class LauncherTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Reads through SharePreferenceUtil on the application; callers cast the Object result to the
     * type of the default they passed.
     */
    private Object sp(String key, Object def) {
        return SharePreferenceUtil.get(app, key, def);
    }

    private AndroidLauncher start() {
        // setup() creates, starts and resumes the activity, and idling afterwards runs the work it
        // posted, such as dialogs and view changes, before the test looks.
        AndroidLauncher a = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static ViewGroup root(AndroidLauncher a) {
        // The first child of the content frame is the layout the launcher set, and the tests count
        // and index its children.
        return (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static void assertGameViews(ViewGroup root) {
        // Once the privacy gate is passed there are five children. Index 0 is not checked here;
        // indices 1 to 4 are the banner, the lucky-draw entry, the task image and the progress
        // bar, and the other tests reach them by those indices.
        assertEquals(5, root.getChildCount());
        assertTrue(root.getChildAt(1) instanceof BannerView);
        assertTrue(root.getChildAt(2) instanceof LuckyDrawView);
        assertTrue(root.getChildAt(3) instanceof ImageView);
        assertTrue(root.getChildAt(4) instanceof ProgressBar);
    }

    @Test
    public void privacyGate() {
        // With no agreement stored, startup opens the privacy dialog and the root holds only
        // PrivacyPolicyView.
        ViewGroup root = root(start());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(1, root.getChildCount());
        assertTrue(root.getChildAt(0) instanceof PrivacyPolicyView);

        // Declining keeps the dialog open, stores no agreement and adds no game views.
        dialog.findViewById(R.id.mDisAgreeBtn).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(1, root.getChildCount());
        assertFalse((Boolean) sp("SP_AGREE_PRIVACY_POLICY", false));

        // Agreeing stores the flag, closes the dialog and adds the game views in the same step,
        // without a restart.
        dialog.findViewById(R.id.mAgreeBtn).performClick();
        assertTrue((Boolean) sp("SP_AGREE_PRIVACY_POLICY", false));
        assertFalse(dialog.isShowing());
        assertGameViews(root);
        View lucky = root.getChildAt(2);
        // The lucky-draw entry appears only six seconds after agreement: it is still gone at 5.9 s
        // and visible once the last 100 ms pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5900));
        assertEquals(View.GONE, lucky.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, lucky.getVisibility());

        // reset() clears the earlier dialog, so the null check below proves that a second launch
        // with the flag stored opens no dialog and goes straight to the game views.
        ShadowDialog.reset();
        assertGameViews(root(start()));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void hostServices() {
        SharePreferenceUtil.put(app, "SP_AGREE_PRIVACY_POLICY", true);
        AndroidLauncher a = start();
        ShadowActivity shadow = shadowOf(a);
        String storeUrl = "https://play.google.com/store/apps/details?id=" + a.getPackageName();
        shadow.clearNextStartedActivities(); // the permission request

        // A score submitted while signed out is dropped: after the sign-in that showScores
        // triggers, the leaderboard still has no best score.
        a.submitScore(5);
        a.showScores(); // signed out: signs in and shows nothing
        assertNull(Games.Leaderboards.getBestScore("CgkI2cCP5_kNEAIQAA"));
        assertTrue(a.isSignedIn());
        assertNull(shadow.getNextStartedActivity());
        // Once signed in, the score, the games-played count and the achievement are recorded under
        // their ids.
        a.submitScore(50);
        a.submitGamesPlayed(3);
        a.unlockAchievementGPGS("ach1");
        assertEquals(50L, (long) Games.Leaderboards.getBestScore("CgkI2cCP5_kNEAIQAA"));
        assertEquals(3L, (long) Games.Leaderboards.getBestScore("CgkI2cCP5_kNEAIQAQ"));
        assertTrue(Games.Achievements.getUnlocked().contains("ach1"));
        a.showAchievement();
        // Achievements open for a result with request code 9002, while leaderboards use a plain
        // start.
        ShadowActivity.IntentForResult shown = shadow.getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shown.intent.getAction());
        assertEquals(9002, shown.requestCode);
        a.showScores();
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", shadow.getNextStartedActivity().getAction());
        // After sign-out, unlock calls are ignored.
        a.signOut();
        assertFalse(a.isSignedIn());
        a.unlockAchievementGPGS("ach2");
        assertFalse(Games.Achievements.getUnlocked().contains("ach2"));

        // shareGame returns true and wraps a send intent in a chooser, whose text is the given
        // prefix followed directly by this package's store page.
        assertTrue(a.shareGame("Play "));
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Play " + storeUrl, share.getStringExtra(Intent.EXTRA_TEXT));
        // rateGame opens the same store page as its intent data.
        a.rateGame();
        assertEquals(storeUrl, shadow.getNextStartedActivity().getDataString());

        a.toast("hello");
        // Idling runs any toast work queued on the main thread before the latest toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        // The default qualifiers are not Chinese; chineseEntryImages switches them with the zh
        // qualifier.
        assertFalse(a.isZhLanguage());

        View lucky = root(a).getChildAt(2);
        // isGameOver shows the lucky-draw entry and isGame hides it.
        a.isGameOver();
        assertEquals(View.VISIBLE, lucky.getVisibility());
        a.isGame();
        assertEquals(View.GONE, lucky.getVisibility());

        ImageView task = (ImageView) root(a).getChildAt(3);
        // While logged out, showTaskView sets the English login image; sp_key_task reads false
        // afterwards, and hideTaskView leaves the image on screen.
        a.showTaskView();
        assertEquals(R.drawable.image_login_en, shadowOf(task.getDrawable()).getCreatedFromResId());
        a.hideTaskView(); // logged out: stays
        assertFalse((Boolean) sp("sp_key_task", true));
        assertEquals(View.VISIBLE, task.getVisibility());
        // Once logged in, showTaskView stores true under sp_key_task and switches to the video
        // image, and hideTaskView now hides the image.
        SharePreferenceUtil.put(app, "sp_is_login", true);
        a.showTaskView();
        assertTrue((Boolean) sp("sp_key_task", false));
        assertEquals(R.drawable.video, shadowOf(task.getDrawable()).getCreatedFromResId());
        a.hideTaskView();
        assertEquals(View.GONE, task.getVisibility());
    }

    /**
     * Under the zh qualifier the task image starts as the Chinese video image, and showTaskView,
     * while logged out, switches it to the Chinese login image.
     */
    @Test
    @Config(qualifiers = "zh")
    public void chineseEntryImages() {
        SharePreferenceUtil.put(app, "SP_AGREE_PRIVACY_POLICY", true);
        AndroidLauncher a = start();
        ImageView task = (ImageView) root(a).getChildAt(3);
        assertTrue(a.isZhLanguage());
        assertEquals(R.drawable.video_zh, shadowOf(task.getDrawable()).getCreatedFromResId());
        a.showTaskView();
        assertEquals(R.drawable.image_login_cn, shadowOf(task.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void taskEntry() {
        SharePreferenceUtil.put(app, "SP_AGREE_PRIVACY_POLICY", true);
        AndroidLauncher a = start();
        shadowOf(a).clearNextStartedActivities(); // the permission request
        // While logged out, a click on the task image opens LoginActivity for a result with
        // request code 16.
        root(a).getChildAt(3).performClick();
        ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(16, login.requestCode);

        // Once logged in, the same click starts OfferActivity instead.
        SharePreferenceUtil.put(app, "sp_is_login", true);
        root(a).getChildAt(3).performClick();
        assertEquals(OfferActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void userCheck() throws Exception {
        // Play services' advertising-id service on the device, answering its id over a binder.
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
        ComponentName service = new ComponentName("com.google.android.gms", "AdvertisingIdService");
        // The service must be registered and matched by the intent's action before Robolectric
        // lets the bind succeed.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(intent.getAction()));
        // The binder replies with no exception followed by the id string, and the launcher stores
        // that string as the advertising id.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, service, new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // enforceInterface throws if the caller did not write this interface token first,
                // so a call through the wrong interface fails.
                data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                reply.writeNoException();
                reply.writeString("gaid-42");
                return true;
            }
        });
        SharePreferenceUtil.put(app, "SP_AGREE_PRIVACY_POLICY", true);
        // StubServer on its default port answers the user check, and stopping it in finally frees
        // the port even when an assertion fails.
        StubServer server = new StubServer();
        server.start(StubServer.DEFAULT_PORT);
        try {
            checks(server);
        } finally {
            server.stop();
        }
    }

    private void checks(StubServer server) throws Exception {
        // Code 0: the update URL is cleared, a stored login is kept.
        SharePreferenceUtil.put(app, "sp_is_login", true);
        SharePreferenceUtil.put(app, "sp_is_need_update", "old");
        start();
        // The check finishes asynchronously, so the test waits until the stored URL becomes empty
        // before reading the other results.
        TestSupport.waitFor(() -> "".equals(sp("sp_is_need_update", "?")));
        // The id returned by the binder above is saved under PREF_GOOLEID_KEY.
        assertEquals("gaid-42", sp("PREF_GOOLEID_KEY", ""));
        assertTrue((Boolean) sp("sp_is_login", false));

        // Code 2: an older version stores the update URL.
        SharePreferenceUtil.put(app, "sp_is_login", false);
        // Setting the server's latest version one above this build makes it answer code 2 together
        // with the store URL.
        server.backend().latestVersion = BuildConfig.VERSION_CODE + 1;
        start();
        TestSupport.waitFor(() -> !"".equals(sp("sp_is_need_update", "")));
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), sp("sp_is_need_update", ""));

        // Code 1: this device has logged in as uid 2.
        assertTrue(CommonUtil.requestLogin("HK", "61234567", MD5Utils.encrypt32("654321")).execute().isSuccessful());
        start();
        TestSupport.waitFor(() -> (int) sp("sp_uid", -1) == 2); // written last
        // The login flag turns true again and the URL is cleared, undoing what the code-2 run had
        // stored.
        assertTrue((Boolean) sp("sp_is_login", false));
        assertEquals("", sp("sp_is_need_update", "?"));
    }

    @Test
    public void phonePermission() {
        SharePreferenceUtil.put(app, "SP_AGREE_PRIVACY_POLICY", true);
        AndroidLauncher a = start();
        // Startup requests READ_PHONE_STATE, and returning a denial for that request shows the
        // denied toast.
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());

        // Refused before: only a toast, no new request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        // With the rationale flag true, the launcher takes the toast branch and does not request
        // again.
        a = start();
        assertNull(shadowOf(a).getLastRequestedPermission());
        assertEquals("Please grant the phone permission", ShadowToast.getTextOfLatestToast());
    }
}

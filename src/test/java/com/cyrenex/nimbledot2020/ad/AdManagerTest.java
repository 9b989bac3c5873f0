/*
 * Drives AdManager through AndroidLauncher and QuizzActivity under Robolectric. Before each test,
 * reflection clears AdManager's singleton and IronSource's static flag. Switching the connectivity
 * shadow between the captured NetworkInfo and null makes ad loads succeed or fail. State is read
 * from private fields: the launcher's mBannerView and the manager's three interstitial objects.
 * Tests compare those fields and the listener log before and after returning to the app, viewAd,
 * showVideoAd or opening the quiz screen.
 */
package com.cyrenex.nimbledot2020.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.cyrenex.nimbledot2020.AndroidLauncher;
import com.cyrenex.nimbledot2020.QuizzActivity;
import com.cyrenex.nimbledot2020.R;
import com.cyrenex.nimbledot2020.ShadowAndroidGraphics;
import com.cyrenex.nimbledot2020.bannerview.BannerView;
import com.cyrenex.nimbledot2020.util.SharePreferenceUtil;
import com.google.android.gms.ads.InterstitialAd;
import com.ironsource.mediationsdk.IronSource;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.out.MBBannerView;

import MainGame.RespawnAdListener;
import luckydraw.LuckyDrawAdListener;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Ads as AndroidLauncher (privacy agreed) and QuizzActivity drive AdManager over the ad stand-ins.
 * AdManager picks its networks at random, so the checks hold for whichever network is picked.
 * Offline the two banners swap without end, so offline the looper is stepped, never idled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AdManagerTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    /**
     * Captured once from the shadow's default state, so tearDown and goOnline can put the
     * connected network back after a test has set it to null.
     */
    private final NetworkInfo online = cm.getActiveNetworkInfo();
    private ActivityController<AndroidLauncher> c;
    private AndroidLauncher launcher;
    /**
     * The listeners append short tokens, ro/rc for respawn and lo/lc for lucky draw, so one regex
     * can check both which listener was called and in what order.
     */
    private final StringBuilder log = new StringBuilder();

    @Before
    public void setUp() throws Exception {
        // AdManager is a singleton and the ironSource stand-in is static: start each test afresh.
        set(AdManager.class, null, "instance", null);
        set(IronSource.class, null, "available", false);
        // Stored before any launcher is built, so every launcher in this class starts with the
        // policy already agreed.
        SharePreferenceUtil.put(app, "SP_AGREE_PRIVACY_POLICY", true);
    }

    @After
    public void tearDown() {
        // The shadow keeps whatever network a test left, so the connected one is restored for the
        // next test.
        shadowOf(cm).setActiveNetworkInfo(online);
    }

    private void start(boolean isOnline) {
        // A null active NetworkInfo makes ConnectivityManager report no network, so the ad loads
        // started during setup fail.
        shadowOf(cm).setActiveNetworkInfo(isOnline ? online : null);
        c = Robolectric.buildActivity(AndroidLauncher.class);
        if (isOnline) {
            // setup runs the whole lifecycle up to visible, and idle then drains the ad callbacks
            // queued meanwhile. The offline branch only runs the lifecycle and leaves the queue
            // for the test to step.
            c.setup();
            idle();
        } else {
            c.create().start().resume();
        }
        launcher = c.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void steps(int n) {
        for (int i = 0; i < n; i++) {
            // runOneTask runs exactly one queued main-looper task, which bounds the work even
            // while the banner swap keeps posting new tasks.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    private void goOnline() {
        shadowOf(cm).setActiveNetworkInfo(online);
        idle();
    }

    private void returnToApp() {
        // A full background-and-return cycle, so the launcher's restart and resume handling runs
        // as it would when the user comes back.
        c.pause().stop().restart().start().resume();
    }

    @SuppressWarnings("unchecked")
    private static <T> T get(Object o, String name) throws Exception {
        // getDeclaredField only sees fields declared on the object's exact runtime class, not
        // inherited ones, and throws NoSuchFieldException when there is none.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    private static void set(Class<?> c, Object o, String name, Object value) throws Exception {
        // The class is passed explicitly so static fields can be written with a null target, as
        // setUp does.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }

    private BannerView bannerView() throws Exception {
        return get(launcher, "mBannerView");
    }

    private int readyInterstitials() throws Exception {
        // The arguments are null; the tests call this only after a launcher has started.
        AdManager m = AdManager.getInstance(null, null);
        InterstitialAd adMob = get(m, "mAdMobInterstitialAd");
        com.facebook.ads.InterstitialAd fb = get(m, "mFbInterstitialAd");
        MBNewInterstitialHandler mintegral = get(m, "mMBInterstitalVideoHandler");
        // Adds one per network whose interstitial reports loaded: 3 means AdMob, Facebook and
        // Mintegral are all ready, 0 means none is.
        return (adMob.isLoaded() ? 1 : 0) + (fb.isAdLoaded() ? 1 : 0) + (mintegral.isReady() ? 1 : 0);
    }

    private void listen() {
        launcher.setAdListener(new RespawnAdListener() {
            public void onAdOpen() { log.append("ro "); }
            public void onAdClose() { log.append("rc "); }
        });
    }

    @Test
    public void returnedBannerIsPlaced() throws Exception {
        start(true);
        BannerView banner = bannerView();
        // Exactly one child, the banner of whichever network was picked, and it must be a Facebook
        // or Mintegral view.
        assertEquals(1, banner.getChildCount());
        View ad = banner.getChildAt(0);
        assertTrue(ad instanceof com.facebook.ads.AdView || ad instanceof MBBannerView);
    }

    /** Steps the looper until the shown banner is taken out; the BannerView then holds one banner. */
    private static View swapped(BannerView banner, View shown) {
        // Capped at 200 single tasks, so a banner that is never replaced fails the asserts below
        // instead of looping forever.
        for (int i = 0; i < 200 && banner.indexOfChild(shown) >= 0; i++) {
            steps(1);
        }
        assertEquals(-1, banner.indexOfChild(shown));
        assertEquals(1, banner.getChildCount());
        return banner.getChildAt(0);
    }

    @Test
    public void failingBannerIsSwappedForTheOtherNetwork() throws Exception {
        start(false);
        BannerView banner = bannerView();
        View first = banner.getChildAt(0);
        View second = swapped(banner, first);
        // The replacement comes from the other network, and the next swap returns to the first
        // network's class, so offline the banners alternate.
        assertNotSame(first.getClass(), second.getClass());
        assertSame(first.getClass(), swapped(banner, second).getClass());
        // Once connected, idling the looper returns and the view still holds one banner.
        goOnline();
        assertEquals(1, banner.getChildCount());
    }

    @Test
    public void readyInterstitialIsShownOnReturnAndOnViewAd() throws Exception {
        start(true);
        // An online start loads all three interstitials.
        assertEquals(3, readyInterstitials());
        returnToApp();
        // Read before idling, so no reload has yet refilled the interstitial the return showed: 3
        // becomes 2.
        assertEquals(2, readyInterstitials());
        idle();
        // Read after idling, because reloads may have finished by now; viewAd(true) must then
        // consume exactly one.
        int ready = readyInterstitials();
        launcher.viewAd(true);
        assertEquals(ready - 1, readyInterstitials());
    }

    @Test
    public void returnWithNoInterstitialReadyStartsReloads() throws Exception {
        start(false);
        // Sixty single tasks give the offline loads time to fail, leaving all three interstitials
        // unloaded.
        steps(60);
        assertEquals(0, readyInterstitials());
        // Set online before returning, so the reloads that the return starts can succeed; goOnline
        // then idles them through to 3.
        shadowOf(cm).setActiveNetworkInfo(online);
        returnToApp();
        goOnline();
        assertEquals(3, readyInterstitials());
    }

    @Test
    public void videoClosesGoToLuckyDrawOnceThenToRespawn() {
        start(true);
        listen();
        launcher.setAdLuckyListener(new LuckyDrawAdListener() {
            public void onAdOpen() { log.append("lo "); }
            public void onAdClose() { log.append("lc "); }
        });
        launcher.showVideoAd();
        idle();
        // The first video close goes to the lucky-draw listener and never to respawn. The open
        // tokens are optional because either open may or may not fire.
        assertTrue(log.toString(), log.toString().matches("(ro lo )?lc "));
        // Thirty more shows, each of which must reach only the respawn listener, so the lucky-draw
        // routing happened once.
        for (int i = 0; i < 30; i++) {
            log.setLength(0);
            launcher.showVideoAd();
            idle();
            assertTrue(log.toString(), log.toString().matches("(ro )?rc "));
        }
    }

    @Test
    public void noVideoReadyShowsDownloadingToastAndStartsLoads() {
        start(false);
        // The offline loads fail first, so nothing is ready when the video is requested.
        steps(60);
        listen();
        launcher.showVideoAd();
        goOnline();
        // The video request, made with no video ready, showed the downloading notice.
        assertEquals(app.getString(R.string.video_downloading_notice_text), ShadowToast.getTextOfLatestToast());
        // Once connected the loads have completed, so this request plays and its close reaches the
        // respawn listener.
        launcher.showVideoAd();
        idle();
        assertTrue(log.toString(), log.toString().matches("(ro )?rc "));
    }

    @Test
    public void quizzPlacesItsBanner() throws Exception {
        // The Mintegral banner is one shared view: have it placed in the launcher first.
        start(false);
        // Offline swapping continues until the Mintegral banner sits in the launcher's BannerView.
        View placed = bannerView().getChildAt(0);
        if (!(placed instanceof MBBannerView)) {
            placed = swapped(bannerView(), placed);
        }
        goOnline();
        // Going online leaves that same view in place.
        assertSame(placed, bannerView().getChildAt(0));
        // Opens quiz screens, up to 40, until one has taken the Mintegral view out of the
        // launcher. Each screen must have exactly one ad in its container.
        for (int i = 0; i < 40 && placed.getParent() instanceof BannerView; i++) {
            FrameLayout ad = Robolectric.buildActivity(QuizzActivity.class).setup().get().findViewById(R.id.ad_container);
            assertEquals(1, ad.getChildCount());
        }
        assertFalse(placed.getParent() instanceof BannerView);
        // Back on the launcher, its banner is there again.
        returnToApp();
        // returnToApp puts the very same view back into the launcher's BannerView.
        assertSame(placed, bannerView().getChildAt(0));
    }

    /** Launchers started one after another, each after the last is destroyed, until one is handed the Mintegral banner. */
    @Test
    public void newLauncherAfterDestroyShowsItsBanner() throws Exception {
        boolean mintegral = false;
        for (int i = 0; i < 40 && !mintegral; i++) {
            start(true);
            assertEquals(1, bannerView().getChildCount());
            // i > 0 ignores the first launcher, so only a launcher started after an earlier one
            // was destroyed can end the loop.
            mintegral = i > 0 && bannerView().getChildAt(0) instanceof MBBannerView;
            // Destroyed before the next start, so each launcher is created while no other one is
            // alive.
            c.pause().stop().destroy();
        }
        assertTrue(mintegral);
    }
}

/*
 * Robolectric tests that drive the lucky-draw dialog from the launcher's entry: a tap, the video
 * callbacks and the wheel animation lead to the SuccessDialog. They then check the gold and the
 * used count that AssetLoader keeps in the SharedPreferences named "Nimble Dot". setUp stores the
 * privacy agreement, launches the activity, idles until the entry shows and registers on EventBus
 * to collect MessageEvents. Some tests read private dialog fields and call private methods by
 * reflection, so that the wheel's final angle can be compared with the label that was paid.
 */
package com.cyrenex.nimbledot2020;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrenex.nimbledot2020.util.MessageEvent;
import com.cyrenex.nimbledot2020.util.SharePreferenceUtil;
import com.cyrenex.nimbledot2020.widget.luckydraw.JLuckyDrawDialog;
import com.cyrenex.nimbledot2020.widget.luckydraw.RotateListener;
import com.cyrenex.nimbledot2020.widget.luckydraw.SuccessDialog;
import com.cyrenex.nimbledot2020.widget.luckydraw.WheelSurfView;

import helpers.AssetLoader;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The lucky-draw wheel opened from AndroidLauncher's entry, its rewarded draw and its daily counters.
 * The draw is local (no server call), so the stand-in server is not started.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class LuckyDrawTest {
    private ActivityController<AndroidLauncher> controller;
    private SharedPreferences prefs;
    /**
     * Filled by onEvent only while the test is registered on EventBus, from the end of setUp until
     * tearDown.
     */
    private final List<MessageEvent> events = new ArrayList<>();

    @Subscribe
    public void onEvent(MessageEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        SharePreferenceUtil.put(app, "SP_AGREE_PRIVACY_POLICY", true);
        // libGDX's Android backend keeps Preferences in SharedPreferences of the same name, so the
        // tests can read gold and rewrite the draw date directly.
        prefs = app.getSharedPreferences("Nimble Dot", Context.MODE_PRIVATE);
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        // The entry shows after 6 s; the ad stand-ins load meanwhile.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Registration comes after startup, so only events caused by the test's own taps are
        // collected.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // Running the launcher through pause, stop and destroy lets its own teardown happen before
        // the next test.
        controller.pause().stop().destroy();
    }

    private JLuckyDrawDialog open() {
        View entry = controller.get().findViewById(R.id.mLuckyDraw);
        // The entry's parent must already be visible; idling after the click lets the dialog show.
        assertEquals(View.VISIBLE, ((View) entry.getParent()).getVisibility());
        entry.performClick();
        shadowOf(getMainLooper()).idle();
        JLuckyDrawDialog dialog = (JLuckyDrawDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Taps the draw area: the stand-in video plays and closes, then the wheel spins (Robolectric runs its frames). */
    private static Dialog draw(JLuckyDrawDialog dialog) {
        dialog.findViewById(R.id.mRewardCountFl).performClick();
        // Five seconds covers the video callbacks and the whole spin, so by then the latest dialog
        // must be the SuccessDialog opened over the wheel.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        Dialog success = ShadowDialog.getLatestDialog();
        assertTrue(success instanceof SuccessDialog && success.isShowing());
        return success;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void entryOpensWheelWithCounts() {
        // Before any draw, the count line shows the daily total of five with none used.
        assertEquals("Draws today: 5, used: 0", text(open(), R.id.mLotteryCountTv));
    }

    @Test
    public void closeDismisses() {
        JLuckyDrawDialog dialog = open();
        dialog.findViewById(R.id.mCloseIv).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void videoThenSpinPaysTheDrawnSlot() throws Exception {
        JLuckyDrawDialog dialog = open();
        Dialog success = draw(dialog);
        // Labels read "+N", so substring(1) gives the gold; for example, "+10" on a gold total of
        // 0 leaves 10 stored.
        String label = text(success, R.id.mRewardTitleTv);
        // The paid label must match the slice under the pointer, as worked out from the wheel's
        // final angle.
        assertEquals(label, underPointer(dialog));
        assertEquals(Integer.parseInt(label.substring(1)), prefs.getInt("gold", 0));
        assertEquals(1, AssetLoader.getDrawCurrentNum());
        assertEquals("Draws today: 5, used: 1", text(dialog, R.id.mLotteryCountTv));
        // Exactly one MessageEvent, of type 1, is posted for the draw.
        assertEquals(1, events.size());
        assertEquals(1, events.get(0).getType());
        // The close icon is enabled once the spin has ended.
        assertTrue(dialog.findViewById(R.id.mCloseIv).isEnabled());
    }

    /** Draws, with a new day's count whenever the limit is reached, until one pays +10 from the pool's tail. */
    @Test
    public void drawsReachTheWholePool() {
        JLuckyDrawDialog dialog = open();
        String label = "";
        // At most 100 draws: the loop stops as soon as "+10" comes up, and the assertion fails if
        // it never does.
        for (int i = 0; i < 100 && !label.equals("+10"); i++) {
            // Once five draws are used, an old stored day makes getDrawCurrentNum read 0, so
            // drawing can go on without waiting for a real new day.
            if (AssetLoader.getDrawCurrentNum() >= AssetLoader.getDrawTotalNum()) {
                prefs.edit().putString("drawDate", "20000101").commit();
            }
            Dialog success = draw(dialog);
            label = text(success, R.id.mRewardTitleTv);
            success.dismiss();
        }
        assertEquals("+10", label);
    }

    @Test
    public void usedUpShowsToastAndNoVideo() {
        // Uses up all five of today's draws before the dialog opens.
        for (int i = 0; i < 5; i++) {
            AssetLoader.addDrawCurrentNum();
        }
        JLuckyDrawDialog dialog = open();
        // The tap now only shows the used-up toast. The listener stays null, the wheel dialog is
        // still the latest after five seconds, so neither video nor SuccessDialog followed, and
        // the count stays at 5.
        dialog.findViewById(R.id.mRewardCountFl).performClick();
        assertEquals("今天的次数已用完，请明天再来!", ShadowToast.getTextOfLatestToast());
        assertNull(controller.get().luckyDrawAdListener);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
        assertEquals(5, AssetLoader.getDrawCurrentNum());
    }

    @Test
    public void usedCountStartsAgainOnANewDay() {
        // A count of 5 saved under an old day reads as 0, and the next add starts again at 1.
        prefs.edit().putString("drawDate", "20000101").putInt("drawCurrentNum", 5).commit();
        assertEquals("Draws today: 5, used: 0", text(open(), R.id.mLotteryCountTv));
        AssetLoader.addDrawCurrentNum();
        assertEquals(1, AssetLoader.getDrawCurrentNum());
    }

    /** For every label the dialog can draw: its wheel slot stops under the pointer with that label and pays its gold. */
    @Test
    public void wheelSlotLabelAndGoldAgree() throws Exception {
        JLuckyDrawDialog dialog = open();
        // mDesc holds the labels. getRealWheelPosition turns a label index into the position the
        // wheel is told to stop at, and dealWithWheelRewardResult pays a label.
        String[] desc = (String[]) field(JLuckyDrawDialog.class, "mDesc").get(dialog);
        WheelSurfView wheel = (WheelSurfView) field(JLuckyDrawDialog.class, "mLuckyWheel").get(dialog);
        Method real = JLuckyDrawDialog.class.getDeclaredMethod("getRealWheelPosition", int.class, int.class);
        Method pay = JLuckyDrawDialog.class.getDeclaredMethod("dealWithWheelRewardResult", String.class, int.class);
        real.setAccessible(true);
        pay.setAccessible(true);
        for (int i = 0; i < desc.length; i++) {
            int position = (int) real.invoke(dialog, i, desc.length);
            String[] ended = new String[1];
            // A new listener for each label records the position and label that the wheel reports
            // when it stops.
            wheel.setRotateListener(new RotateListener() {
                public void rotateBefore(ImageView goView) {
                }

                public void rotateEnd(int p, String des) {
                    ended[0] = p + des;
                }

                public void rotating(ValueAnimator anim) {
                }
            });
            wheel.startRotate(position);
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
            // The wheel reports the requested position together with label i.
            assertEquals(position + desc[i], ended[0]);
            assertEquals(desc[i], underPointer(dialog));
            int gold = prefs.getInt("gold", 0);
            pay.invoke(dialog, desc[i], position);
            // Gold accumulates across iterations, so the rise from before the payment must equal
            // the label's number.
            assertEquals(Integer.parseInt(desc[i].substring(1)), prefs.getInt("gold", 0) - gold);
        }
    }

    /** The label of the slice the stopped wheel shows under its pointer: label k sits k slices clockwise from the top. */
    private static String underPointer(JLuckyDrawDialog dialog) throws Exception {
        String[] desc = (String[]) field(JLuckyDrawDialog.class, "mDesc").get(dialog);
        Object wheel = field(JLuckyDrawDialog.class, "mLuckyWheel").get(dialog);
        float angle = field(WheelSurfView.class, "mAngle").getFloat(wheel);
        // For example, with 8 labels and a final angle of 810: round(810*8/360)=18 and
        // floorMod(-18,8)=6, so label 6 is under the pointer. Rounding absorbs small angle error,
        // and floorMod keeps the result within 0..7 for negative values and for turns past 360.
        return desc[Math.floorMod(-Math.round(angle * desc.length / 360f), desc.length)];
    }

    private static Field field(Class<?> type, String name) throws Exception {
        // getDeclaredField searches only the given class, so each field is looked up on the class
        // that declares it.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}

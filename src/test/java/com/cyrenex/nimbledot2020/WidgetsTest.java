/*
 * Checks small UI pieces in a plain FragmentActivity that JUnit builds fresh for each test: the
 * animation loop of GooglePlayAnimView, the button of DepositeDialog2, press-and-hold repeating in
 * QuantityTouchListener, LoadingDialog's back handling, and ImageUtil.compressImage. Time is
 * advanced through the main looper's shadow, so timers and frame callbacks run when a test steps
 * the clock. touch() sends one motion event and then advances the clock, letting the hold test
 * trace repeats against exact durations.
 */
package com.cyrenex.nimbledot2020;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The small widgets in a window, and ImageUtil's compression. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    @Test
    public void googlePlayAnimViewRunsItsStages() {
        // With the choreographer paused, frames follow the clock instead of pushing it forward.
        ShadowChoreographer.setPaused(true); // frames follow the clock instead of pushing it on
        GooglePlayAnimView view = new GooglePlayAnimView(activity);
        activity.setContentView(view);
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));
        List<Integer> stages = new ArrayList<>();
        // The loop advances 20 ms at a time for up to 5 s, and stops once seven stages have been
        // seen.
        for (int t = 0; t < 5000 && stages.size() < 7; t += 20) {
            int stage = ReflectionHelpers.getField(view, "mCurState");
            // A stage is recorded only when it differs from the previous one, so the list shows
            // transitions rather than frames.
            if (stages.isEmpty() || stages.get(stages.size() - 1) != stage)
                stages.add(stage);
            view.draw(canvas);
            looper.idleFor(Duration.ofMillis(20));
        }
        // circle, zoom in, move left, text show, normal, final, circle again
        assertArrayEquals(new Integer[]{1, 2, 3, 4, 0, 5, 1}, stages.toArray(new Integer[0]));
        // out of its window the loop stands still, and goes on once the view is back
        activity.setContentView(new View(activity));
        for (int t = 0; t < 5000; t += 100) {
            looper.idleFor(Duration.ofMillis(100));
            // Five seconds detached, with the state still 1, shows the loop is paused rather than
            // merely slow.
            assertEquals(1, (int) ReflectionHelpers.getField(view, "mCurState"));
        }
        activity.setContentView(view);
        for (int t = 0; t < 1000; t += 20) {
            looper.idleFor(Duration.ofMillis(20));
        }
        // Within a second of being reattached the state has left 1 again.
        assertNotEquals(1, (int) ReflectionHelpers.getField(view, "mCurState"));
    }

    @Test
    public void depositeDialogButtonCallsListenerAndCloses() {
        DepositeDialog2 fragment = new DepositeDialog2();
        boolean[] showingInListener = {false};
        // The listener records whether the dialog is still showing when it runs.
        fragment.setOnButtonClickListener(d -> showingInListener[0] = d.getDialog().isShowing());
        fragment.show(activity.getSupportFragmentManager(), "deposit");
        looper.idle();
        Dialog dialog = fragment.getDialog();
        dialog.findViewById(R.id.btn).performClick();
        looper.idle();
        // The listener ran while the dialog was still up, and the dialog was closed afterwards.
        assertTrue(showingInListener[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void holdingRepeatsUntilMovedOrReleased() {
        View view = new View(activity);
        activity.setContentView(view);
        int[] repeats = {0};
        int[] clicks = {0};
        view.setOnClickListener(v -> clicks[0]++);
        view.setOnTouchListener(new QuantityTouchListener() {
            @Override
            void onRepeat() {
                repeats[0]++;
            }
        });
        // a short tap is a plain click
        touch(view, MotionEvent.ACTION_DOWN, 10, 500);
        touch(view, MotionEvent.ACTION_UP, 10, 1000);
        assertEquals(0, repeats[0]);
        assertEquals(1, clicks[0]);
        // held: repeats every 50 ms after 1 s; the release stops it and is no extra click
        touch(view, MotionEvent.ACTION_DOWN, 10, 1500);
        int held = repeats[0];
        // Held 1.5 s with repeats every 50 ms after 1 s gives about 10 repeats, so at least 8
        // allows for timing slack.
        assertTrue(held >= 8);
        // Releasing stops the repeats and adds no click.
        touch(view, MotionEvent.ACTION_UP, 10, 500);
        assertEquals(held, repeats[0]);
        assertEquals(1, clicks[0]);
        // a move past the slop stops it too
        touch(view, MotionEvent.ACTION_DOWN, 10, 1200);
        touch(view, MotionEvent.ACTION_MOVE, 40, 500);
        held = repeats[0];
        // repeats accumulates over the whole test, so this only shows the second hold added some
        // before the move.
        assertTrue(held > 8);
        touch(view, MotionEvent.ACTION_MOVE, 40, 500);
        // The move from x 10 to 40 has already stopped repeating, so a further 500 ms adds
        // nothing.
        assertEquals(held, repeats[0]);
    }

    @Test
    public void loadingDialogBuildsAndShows() {
        LoadingDialog dialog = new LoadingDialog.Builder(activity).setLayout(R.layout.layout_loading_dialog).build();
        dialog.show();
        dialog.onBackPressed(); // not cancelable unless asked
        // Back press leaves the dialog open unless it was built as cancelable.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void compressImageWritesSmallerJpeg() throws Exception {
        File src = tmp.newFile("src.png");
        try (FileOutputStream os = new FileOutputStream(src)) {
            Bitmap.createBitmap(720, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        // The "new" folder does not exist yet, so compressImage must create it before writing.
        String out = ImageUtil.compressImage(src.getPath(), new File(tmp.getRoot(), "new/out.jpg").getPath(), 80);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(out, o);
        // 720 by 1200 comes out as 240 by 400, one third on each side.
        assertEquals(240, o.outWidth);
        assertEquals(400, o.outHeight);
        try (FileInputStream in = new FileInputStream(out)) {
            // The first two bytes are the JPEG start-of-image marker, so the output is a JPEG and
            // not a copy of the PNG.
            assertEquals(0xFFD8, in.read() << 8 | in.read());
        }
    }

    private void touch(View view, int action, int x, long thenMillis) {
        // Every event has time 0 at y 10; only the action and x vary, and timing comes from the
        // looper's clock.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
        looper.idleFor(Duration.ofMillis(thenMillis));
    }
}

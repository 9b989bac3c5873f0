/*
 * Boots AndroidLauncher under Robolectric against a StubServer on its default port and saves one
 * PNG of the first screen. It idles the main looper so that startup work has run, then draws the
 * activity's decor view onto a bitmap of the same size. Dialogs live in their own window, which
 * the activity's root never draws, so the latest showing dialog is painted over the bitmap,
 * centred. The server is stopped in finally, so a failed launch leaves the port free.
 */
package com.cyrenex.nimbledot2020;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.cyrenex.nimbledot2020.server.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start as its host runs it (README): the stand-in server up, AndroidLauncher launched in
 * Robolectric, and what the screen shows written to target/screenshots/launcher.png.
 * Run: mvn -q test -Dtest=LaunchScreenshot -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchScreenshot {

    @Test
    public void launch() throws Exception {
        StubServer server = new StubServer();
        server.start(StubServer.DEFAULT_PORT);
        try (ActivityController<AndroidLauncher> c = Robolectric.buildActivity(AndroidLauncher.class).setup()) {
            // Runs the work queued on the main thread during setup, such as layout and dialog
            // display, so the decor view has its final size.
            shadowOf(Looper.getMainLooper()).idle();
            View root = c.get().getWindow().getDecorView();
            // createBitmap rejects a zero width or height, so layout must have run before this
            // point.
            Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            root.draw(canvas);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                View top = dialog.getWindow().getDecorView();
                // Shifts the canvas by half the size difference; for example, a root 1080 wide and
                // a dialog 900 wide give a 90-pixel offset.
                canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
                top.draw(canvas);
            }
            File out = new File("target/screenshots/launcher.png");
            // Creates the screenshots folder on the first run, because FileOutputStream cannot
            // create missing folders.
            out.getParentFile().mkdirs();
            try (OutputStream os = new FileOutputStream(out)) {
                // PNG is lossless, so the quality argument has no effect here.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.out.println("Screenshot written to " + out.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}

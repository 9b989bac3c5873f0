/*
 * Replaces libGDX AndroidGraphics.checkGL20 under Robolectric with a method that answers true
 * without probing EGL; it applies only to tests that register this shadow with the instrumentation
 * the configuration below requires.
 */
package com.cyrenex.nimbledot2020;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * libGDX's AndroidGraphics.checkGL20() calls EGLContext.getEGL(). Robolectric never acquires
 * javax.* classes, so javax.microedition.khronos.egl.EGLContext (and through it
 * com.google.android.gles_jni.EGLImpl) is loaded un-instrumented from android-all and its static
 * initializer dies with UnsatisfiedLinkError (EGLImpl._nativeClassInit). Skip the probe.
 * Requires @Config(instrumentedPackages = "com.badlogic.gdx.backends.android").
 */
@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
public class ShadowAndroidGraphics {
  @Implementation
  protected boolean checkGL20() {
    // The answer is fixed, whatever GL support the host has.
    return true;
  }
}

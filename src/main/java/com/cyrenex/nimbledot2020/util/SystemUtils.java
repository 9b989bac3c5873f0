/*
 * Static reads of device identifiers, build fields and locale, plus root and emulator checks.
 * Reads that need the phone-state permission check it first and also catch SecurityException. Null
 * strings become "", and the checks return 1 or 0 instead of a boolean.
 */
package com.cyrenex.nimbledot2020.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.Locale;

/**
 * Device and build values. A value the device does not give, or one behind a permission that is
 * not granted, comes back as "".
 */
public class SystemUtils {

    private static boolean hasPhonePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    public static String getIMEI(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a TelephonyManager or the phone-state permission, returns "" before calling
        // getDeviceId.
        if (tm == null || !hasPhonePermission(context))
            return "";
        try {
            return orEmpty(tm.getDeviceId());
        } catch (SecurityException e) {
            // Newer systems keep the device id from ordinary apps even with the permission.
            return "";
        }
    }

    public static String getImsi(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Same guard as getIMEI, this time around getSubscriberId.
        if (tm == null || !hasPhonePermission(context))
            return "";
        try {
            return orEmpty(tm.getSubscriberId());
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getAndroidID(Context context) {
        // Needs no permission. A null setting becomes "".
        return orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /**
     * The country of the system locale, e.g. "US".
     */
    public static String getLocal(Context context) {
        // The first configuration locale's country. Unlike the other methods, it has no fallback
        // to "".
        return context.getResources().getConfiguration().locale.getCountry();
    }

    public static String getFingerprint() {
        return orEmpty(Build.FINGERPRINT);
    }

    public static String getBoard() {
        return orEmpty(Build.BOARD);
    }

    public static String getManufacturer() {
        return orEmpty(Build.MANUFACTURER);
    }

    public static String getPhoneBrand() {
        return orEmpty(Build.BRAND);
    }

    public static String getPhoneModel() {
        return orEmpty(Build.MODEL);
    }

    public static String getBId() {
        return orEmpty(Build.ID);
    }

    public static String getBuildVersion() {
        return orEmpty(Build.VERSION.RELEASE);
    }

    public static String getProduct() {
        return orEmpty(Build.PRODUCT);
    }

    public static int getBuildLevel() {
        return Build.VERSION.SDK_INT;
    }

    public static String getSerial() {
        // Below Android O, the static SERIAL field is read directly. From O on, getSerial is used
        // instead, and its SecurityException without permission gives "".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return orEmpty(Build.SERIAL);
        try {
            return orEmpty(Build.getSerial());
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getBootloader() {
        return orEmpty(Build.BOOTLOADER);
    }

    public static String getDisplay() {
        return orEmpty(Build.DISPLAY);
    }

    /**
     * The advertising id GoogleUtils stored, or null before a lookup has succeeded.
     */
    public static String getAdvId(Context context) {
        // The context argument is not used.
        return GoogleUtils.getAdvId();
    }

    /**
     * 1 when an su binary is found in one of the usual places, else 0.
     */
    public static int isRooted() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su"};
        for (String path : paths) {
            // A single existing path is enough to return 1. Only whether the file exists is
            // checked, not whether it can be run.
            if (new File(path).exists())
                return 1;
        }
        return 0;
    }

    /**
     * 1 on an emulator (a generic build fingerprint, or the emulator's goldfish or ranchu
     * hardware), else 0.
     */
    public static int isEmulator() {
        // The ternary binds more loosely than ||, so all three tests are joined before choosing 1
        // or 0. A fingerprint of "" does not start with "generic".
        return getFingerprint().startsWith("generic") || "goldfish".equals(Build.HARDWARE)
                || "ranchu".equals(Build.HARDWARE) ? 1 : 0;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Seconds as "hh:mm:ss", e.g. 3725 gives "01:02:05". A negative count shows as "00:00:00".
     */
    public static String getTime(int seconds) {
        // Hours are not wrapped at 24: 90061 gives "25:01:01", and 360000 gives "100:00:00".
        // Locale.US keeps the digits ASCII.
        int s = Math.max(seconds, 0);
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
    }
}

/*
 * Static reads of operator, country, version, language, addresses and screen metrics. Each is
 * looked up fresh on every call, nothing is cached, and a missing string value becomes "".
 */
package com.cyrenex.nimbledot2020.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * App, network and screen values. A value the device does not give comes back as "".
 */
public class AppUtils {

    public static String getOperatorName(Context context) {
        // getSystemService can return null on a device without telephony, and then the result is
        // "".
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    /**
     * The country code of the network the phone is on, e.g. "us".
     */
    public static String getCountry(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = tm == null ? null : tm.getNetworkCountryIso();
        return iso == null ? "" : iso;
    }

    public static String getVersionCode(Context context) {
        try {
            // Uses the int versionCode field and turns it into a string, e.g. 42 becomes "42".
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getLanguage(Context context) {
        // Returns the language code of the first configuration locale, e.g. "en". Unlike the other
        // methods, it has no fallback to "".
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * The Bluetooth address as the system settings hold it.
     */
    public static String getMacAddress(Context context) {
        // The raw secure setting is read with no permission check. A device that does not keep it
        // gives null, and so "".
        String address = Settings.Secure.getString(context.getContentResolver(), "bluetooth_address");
        return address == null ? "" : address;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * The Wi-Fi (wlan0) hardware address as "aa:bb:cc:dd:ee:ff".
     */
    public static String getMac() {
        try {
            // Only the interface named wlan0, compared without regard to case, and only one with a
            // hardware address counts. With no such interface, the loop ends and "" is returned.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (!"wlan0".equalsIgnoreCase(ni.getName()) || mac == null)
                    continue;
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0)
                        sb.append(':');
                    // Masking with 0xff stops sign extension. The byte -1 prints as "ff", not
                    // "ffffffff".
                    sb.append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            }
        } catch (SocketException e) {
            // A SocketException is logged and falls through to "".
            e.printStackTrace();
        }
        return "";
    }
}

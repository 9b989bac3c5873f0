/*
 * Static SIM and radio reads through TelephonyManager. Each checks for a missing service and turns
 * null strings into "". The serial number also needs the phone-state permission.
 */
package com.cyrenex.nimbledot2020.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

/**
 * SIM and radio values. A value the device does not give, or one behind a permission that is not
 * granted, comes back as "".
 */
public class PhoneUtils {

    /**
     * null on devices that have no telephony service.
     */
    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * The radio type as TelephonyManager numbers it: 0 none, 1 GSM, 2 CDMA, 3 SIP.
     */
    public static String getDeviceType(Context context) {
        TelephonyManager tm = telephony(context);
        // Returns the int turned into a string, e.g. "1", or "" when there is no TelephonyManager.
        return tm == null ? "" : String.valueOf(tm.getPhoneType());
    }

    public static String getSimCountryIso(Context context) {
        TelephonyManager tm = telephony(context);
        return tm == null ? "" : orEmpty(tm.getSimCountryIso());
    }

    public static String getSimOperator(Context context) {
        TelephonyManager tm = telephony(context);
        // TelephonyManager gives the SIM's MCC and MNC joined as one digit string.
        return tm == null ? "" : orEmpty(tm.getSimOperator());
    }

    public static String getSimOperatorName(Context context) {
        TelephonyManager tm = telephony(context);
        return tm == null ? "" : orEmpty(tm.getSimOperatorName());
    }

    public static String getSimSerialNumber(Context context) {
        TelephonyManager tm = telephony(context);
        // The permission is checked first. SecurityException is still caught, because the system
        // can refuse the serial even with the permission granted.
        if (tm == null || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED)
            return "";
        try {
            return orEmpty(tm.getSimSerialNumber());
        } catch (SecurityException e) {
            return "";
        }
    }
}

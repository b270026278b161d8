package com.evdelor.utility;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

/**
 * Device details, the letter colours of the list avatars, and call control.
 */
public class CommonMethods {

    private static final String[] COLOURS = {"#E53935", "#8E24AA", "#3949AB", "#039BE5", "#00897B",
            "#7CB342", "#FDD835", "#FB8C00", "#6D4C41", "#546E7A"};

    public String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The IMEI (READ_PHONE_STATE), or, where the platform keeps it from ordinary apps as current
     * Android does, the app's Android ID.
     */
    public static String getDeviceId(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }

    public static String getcolour(String letter) {
        return COLOURS[Character.toUpperCase(letter.charAt(0)) % COLOURS.length];
    }

    // 0 when external storage is mounted, 1 otherwise
    public int updateExternalStorageState() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? 0 : 1;
    }

    /**
     * Ends the ringing call (ANSWER_PHONE_CALLS).
     */
    public void killCall(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                ((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).endCall();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

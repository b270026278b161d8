package com.evdelor.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings: filter choices, dates and the last tab, in one SharedPreferences file.
 */
public class EvdeLorPreferences {
    private final SharedPreferences preferences;

    private EvdeLorPreferences(Context context) {
        preferences = context.getSharedPreferences("EvdeLorPreferences", Context.MODE_PRIVATE);
    }

    public static EvdeLorPreferences getInstance(Context context) {
        return new EvdeLorPreferences(context.getApplicationContext());
    }

    public void saveData(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getData(String key) {
        return preferences.getString(key, "");
    }

    public void saveIntData(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public int getIntData(String key) {
        return preferences.getInt(key, 0);
    }

    public void saveBooleanData(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBooleanData(String key) {
        return preferences.getBoolean(key, false);
    }
}

package com.cynonex.asan.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key/value settings, all kept in the one "AasanPref" store, so separate instances see
 * the same values. Sets are collected in an editor and saved together by close(); reads see only
 * saved values.
 */
public class SharedPre {

    private static final String PREF_NAME = "AasanPref";

    private final SharedPreferences preferences;
    private final SharedPreferences.Editor editor;

    public SharedPre(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /** The stored text, or null when the key is absent. */
    public String getStrValues(String key) {
        return preferences.getString(key, null);
    }

    /** The stored number, or 0 when the key is absent. */
    public int getIntValues(String key) {
        return preferences.getInt(key, 0);
    }

    /** Sets a text value; null removes the key. */
    public void setValues(String key, String value) {
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
    }

    public void setValues(String key, int value) {
        editor.putInt(key, value);
    }

    /** Saves the values set since the last close(). */
    public void close() {
        editor.apply();
    }
}

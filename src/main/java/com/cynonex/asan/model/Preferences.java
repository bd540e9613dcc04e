package com.cynonex.asan.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The dashboard font style ("Small", "Medium" or "Large"), kept in its own "Preferences" store.
 */
public class Preferences {

    private static final String PREF_NAME = "Preferences";
    private static final String KEY_FONT_STYLE = "FontStyle";

    private final SharedPreferences preferences;

    public Preferences(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** The chosen style, or null when none was chosen yet. */
    public String getFontStyle() {
        return preferences.getString(KEY_FONT_STYLE, null);
    }

    public void setFontStyle(String fontStyle) {
        preferences.edit().putString(KEY_FONT_STYLE, fontStyle).apply();
    }
}

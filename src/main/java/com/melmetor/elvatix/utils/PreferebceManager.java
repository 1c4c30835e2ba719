/*
 * Stores the floating button's side and coordinates in a private preferences file, one key per
 * value. FloatView writes all three after a drag, and the getters read them back.
 */
package com.melmetor.elvatix.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Where the floating button was last left: its side and position.
 */
public class PreferebceManager {
    private static final String PREFERENCE_NAME = "elvatix_float";
    private final SharedPreferences preferences;

    public PreferebceManager(Context context) {
        preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public boolean isDisplayRight() {
        // The side defaults to right when nothing has been saved yet, and both coordinates default
        // to 0.
        return preferences.getBoolean("display_right", true);
    }

    public void setDisplayRight(boolean displayRight) {
        preferences.edit().putBoolean("display_right", displayRight).apply();
    }

    public float getFloatX() {
        return preferences.getFloat("float_x", 0);
    }

    public void setFloatX(float x) {
        preferences.edit().putFloat("float_x", x).apply();
    }

    public float getFloatY() {
        return preferences.getFloat("float_y", 0);
    }

    public void setFloatY(float y) {
        preferences.edit().putFloat("float_y", y).apply();
    }
}

package com.app.wayo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's default shared preferences. The store is looked up on every call,
 * not in the constructor, so an activity can create its manager in a field initializer, before
 * its base context is attached.
 */
public class SharedPreferencesManager {

    private Context mContext;

    public SharedPreferencesManager(Context context) {
        this.mContext = context;
    }

    private SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    public void writeIntoPreferences(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public void writeIntoPreferences(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public void writeIntoPreferences(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public String readPreference(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    public boolean readPreference(String key, boolean defaultValue) {
        return getPreferences().getBoolean(key, defaultValue);
    }

    /**
     * Throws ClassCastException when the key holds a value of another type.
     */
    public int readIntPreference(String key, int defaultValue) {
        return getPreferences().getInt(key, defaultValue);
    }

    /**
     * Removes every given key; the reads then answer their defaults.
     */
    public void clearPreference(String[] keys) {
        SharedPreferences.Editor editor = getPreferences().edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }
}

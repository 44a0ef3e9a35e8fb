package com.braratra.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Key-value store kept in the app's private preferences XML file of the given name.
 */
public class SimpleXmlAccessor {
    private final SharedPreferences preferences;

    public SimpleXmlAccessor(Context context, String fileName, int mode) {
        preferences = context.getSharedPreferences(fileName, mode);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Null when nothing is stored under key.
     */
    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void putStringSet(String key, HashSet<String> values) {
        preferences.edit().putStringSet(key, values).apply();
    }

    /**
     * A copy of the stored set, empty when nothing is stored under key.
     */
    public HashSet<String> getStringSet(String key) {
        Set<String> values = preferences.getStringSet(key, null);
        return values == null ? new HashSet<>() : new HashSet<>(values);
    }
}

/*
 * Wraps one private SharedPreferences file, named by the caller, with typed get and put helpers.
 * Writes use apply, which updates memory at once and saves to disk in the background. Reads fall
 * back to an empty string, 0 or false when a key is absent.
 */
package com.apps.appupgrede.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {

    private static final String TAG = "SPUtil";

    private SharedPreferences mSp;

    public SPUtil(Context context, String spName) {
        mSp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return mSp.getString(key, "");
    }

    /**
     * Reading a key that was stored under another type makes SharedPreferences throw
     * ClassCastException.
     */
    public String getString(String key, String defaultStr) {
        return mSp.getString(key, defaultStr);
    }

    public void putInt(String key, int value) {
        mSp.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return mSp.getInt(key, defaultValue);
    }

    public int getInt(String key) {
        return mSp.getInt(key, 0);
    }

    public void putBoolean(String key, boolean value) {
        mSp.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mSp.getBoolean(key, defaultValue);
    }

    public boolean getBoolean(String key) {
        return mSp.getBoolean(key, false);
    }

}

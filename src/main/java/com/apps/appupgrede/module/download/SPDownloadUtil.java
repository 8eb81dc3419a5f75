/*
 * Keeps long values under string keys in one private preferences file through a lazily created
 * singleton; get reads a value or the caller's default, and save writes one asynchronously.
 */
package com.apps.appupgrede.module.download;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Download state kept in the "download" preferences.
 */
public class SPDownloadUtil {

    private static SPDownloadUtil sInstance;
    private final SharedPreferences mSp;

    private SPDownloadUtil(Context context) {
        mSp = context.getSharedPreferences("download", Context.MODE_PRIVATE);
    }

    public static SPDownloadUtil getInstance(Context context) {
        // Built from the application context so the singleton holds no activity; later calls
        // ignore their context argument.
        if (sInstance == null) {
            sInstance = new SPDownloadUtil(context.getApplicationContext());
        }
        return sInstance;
    }

    public long get(String key, long defaultValue) {
        return mSp.getLong(key, defaultValue);
    }

    public void save(String key, long value) {
        mSp.edit().putLong(key, value).apply();
    }
}

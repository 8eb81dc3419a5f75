package com.apps.tv.launcher.minor.utils;

import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * Debug log with one tag. Until init runs every line is written; init keeps them only in a
 * debuggable build.
 */
public class LogUtil {

    private static final String TAG = "LauncherMinor";
    private static boolean sEnabled = true;

    public static void init() {
        sEnabled = (AppContext.getAppContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void d(String msg) {
        if (sEnabled) {
            Log.d(TAG, msg);
        }
    }
}
